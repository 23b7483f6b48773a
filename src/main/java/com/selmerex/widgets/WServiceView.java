package com.selmerex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selmerex.Amuse;

import java.lang.reflect.Method;

/**
 * Widgets:     Service row container
 * Description: Container of service rows that provides functionality for
 * rounded corners and row separator management, amongst other.			
 */
public class WServiceView extends LinearLayout {
	private Path clipArea;
	/**
	 * Only the XML constructor sets this. Containers created in code are neither clipped nor have
	 * their last separator hidden.
	 */
	private boolean corners;
	
	public WServiceView(Context context) {
		super(context);
		
    	init();
	}
	
	public WServiceView(Context context, AttributeSet attr) {
		super(context, attr);
		
		init();
		
		corners = true;
	}
	
	/**
	 * Initialize the widget
	 */
	private void init() {
		// Switch to a software layer where the API supports it
		try {
        	Method m = WServiceView.class.getMethod("setLayerType", int.class, Paint.class);
        	m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch(Exception e) {}
	}

	/**
	 * Resize the container. We will use this event to build our rounded corners
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(corners) {
			// Generate a round rectangle path
			clipArea = new Path();
			RectF rect = new RectF(0, 0, w, h);
			final int cornerRadius = Amuse.convertDip(13);
			clipArea.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

			// Remove last child's separator
			if(getChildCount() > 0) {
				// This assumes the last child is a LinearLayout whose last child is its separator,
				// as WServiceRow adds. It runs only when the size changes.
				LinearLayout child = (LinearLayout)getChildAt(getChildCount() - 1);
				((LinearLayout)child.getChildAt(child.getChildCount() - 1)).setVisibility(GONE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(corners) {
			// Clip the canvas on our computed rounded rectangle
			canvas.save();
			try {
				// If clipping fails the children are drawn unclipped. The restore still balances
				// the save.
				canvas.clipPath(clipArea);
			} catch(Exception e) {}
		}
		
        super.dispatchDraw(canvas);
        
		if(corners) {
			// Restore canvas' clipping region
	        canvas.restore();
		}
	}
}
