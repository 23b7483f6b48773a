/*
 * A ScrollView that also watches for horizontal flings and reports them through OnSwipeEvent.
 * Every touch event is fed to one GestureDetector, both from onInterceptTouchEvent and from a
 * touch listener. Neither route consumes the event, so vertical scrolling keeps working.
 * SwipeGestureListener decides the direction: a right-to-left fling calls onSwipeNext and a
 * left-to-right fling calls onSwipePrevious. Nothing is reported until a handler is set.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WSwipeScrollView extends ScrollView {
	public interface OnSwipeEvent {
		public void onSwipePrevious();
		public void onSwipeNext();
	}

	GestureDetector gestureDetector = null;
	private OnSwipeEvent eventHandler = null;
	
	public WSwipeScrollView(Context context) {
	    super(context);
	    
	    initialize();
	}

	public WSwipeScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    initialize();
	}

	public WSwipeScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    
	    initialize();
	}
	
	public void setOnSwipeEvent(OnSwipeEvent handler) {
		eventHandler = handler;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) { 
        // Let the gesture detector see the event, then give the scrollview
        // its normal chance to handle it.
        gestureDetector.onTouchEvent(event);
        // The detector only observes here; whether the scroll view intercepts is still decided by
        // the ScrollView itself.
        return super.onInterceptTouchEvent(event); 
    } 
	
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * These are raw pixel distances and pixels-per-second velocities, not scaled by screen
         * density.
         */
        private static final int SWIPE_MIN_DISTANCE = 180;
        private static final int SWIPE_MAX_OFF_PATH = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 230;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that drifts more than 120 px vertically is treated as a scroll, not a swipe.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            	return false;

            // Horizontal swipe: right to left is next, left to right is previous
            if(Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Example: e1.x=400 and e2.x=150 with velocityX=-500 give a distance of 250, which
                // is over 180, so next fires. A 100 px move fires nothing.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                	if(eventHandler != null)
                		eventHandler.onSwipeNext();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                	if(eventHandler != null)
                		eventHandler.onSwipePrevious();
                }
            }
            
            return super.onFling(e1, e2, velocityX, velocityY);
        }

		@Override
		public boolean onDown(MotionEvent evt) {
			// This claims the down event.
			return(true);
		}
    }
	
	private void initialize() {
        // The listener is an inner class, so it reads eventHandler at fling time.
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event to the ScrollView's own touch handling.
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });		
	}
}
