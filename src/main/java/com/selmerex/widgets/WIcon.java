/*
 * Tile used in a horizontal row. It inflates its icon layout, spreads itself with weight 1 and a 2
 * dip margin, and listens to its own touches. A touch down puts the selector background on the
 * first child, and up, cancel or outside sets a fixed color. onTouch returns false, so the click
 * still reaches onClick. onSizeChanged builds a rounded-rectangle path from the new size, and
 * dispatchDraw clips the children to it. showProgress and hideProgress swap the icon for a
 * progress bar.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.lang.reflect.Method;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WIcon
 * description:
 * 		Icon with title, flag, star and progress indicator, drawn with rounded corners.
 * </pre>
 */
public class WIcon extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

	//------------------------------------------------------------------------
	/** Member Variables */

	private boolean		isSelected = false;

	/**
	 * Rounded outline of the current size, rebuilt in onSizeChanged; it stays null until that
	 * method first runs.
	 */
	private Path		clipArea;

	//------------------------------------------------------------------------
	/** Constructor */

	public WIcon( Context context ) {
		super(context);
		initialize();
	}

	public WIcon( Context context, AttributeSet attrs ) {
		super(context, attrs);
		initialize();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WIcon);

		CharSequence vTitle = a.getString(R.styleable.WIcon_title);

		if ( vTitle != null ) {
			setTitle(vTitle.toString());
		}

		// Falls back to a dummy drawable when no icon attribute is given, so the icon view always
		// gets an image.
		setIcon(a.getResourceId(R.styleable.WIcon_icon, R.drawable.dummy));

		a.recycle();
	}

	public void setTitle( String title ) {
		TextView tv = (TextView) findViewById(R.id.iconTitle);

		tv.setText(title);
	}

	public void setIcon( int resourceID ) {
		ImageView img = (ImageView) findViewById(R.id.iconIcon);

		img.setImageResource(resourceID);
	}

	public void setFlag( int resourceID ) {
		ImageView img = (ImageView) findViewById(R.id.iconFlag);

		img.setImageResource(resourceID);
	}

	public void setStar( boolean state ) {
		ImageView iv = (ImageView) findViewById(R.id.iconStar);

		iv.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides the icon and shows the progress bar in its place; hideProgress reverses both.
	 */
	public void showProgress() {
		ImageView iv = (ImageView) findViewById(R.id.iconIcon);

		ProgressBar progress = (ProgressBar) findViewById(R.id.iconProgress);

		iv.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		ImageView iv = (ImageView) findViewById(R.id.iconIcon);
		ProgressBar progress = (ProgressBar) findViewById(R.id.iconProgress);

		progress.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}

	//------------------------------------------------------------------------
	//region events.

	public boolean onTouch( View v, MotionEvent motion ) {
		switch ( motion.getAction() ) {
			case MotionEvent.ACTION_DOWN: {
				setSelection(true);

				break;
			}
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				setSelection(false);

				break;
			}
			default: {

				break;
			}
		}

		// Returning false leaves the event unconsumed, so the normal click handling still runs
		// after the highlight changes.
		return false;
	}

	public void onClick( View v ) {
	}

	//------------------------------------------------------------------------
	//endregion events.

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void initialize() {
		/** Switch to a software layer where setLayerType is available. */
		try {
			// setLayerType is looked up by reflection. Where it is absent, the exception is
			// ignored and the default layer stays. A software layer is what clipPath in
			// dispatchDraw needs on older hardware-accelerated canvases.
			Method m = WIcon.class.getMethod("setLayerType", int.class, Paint.class);

			m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception ex ) {
		}

		inflate(getContext(), R.layout.icon, this );

		setOnTouchListener(this);
		setOnClickListener(this);

		/** Initialize the layout parameters, so that the layout is spread out. */
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);

		// A width of 0 with weight 1 lets sibling icons in a horizontal layout share the width
		// equally.
		lp.weight = 1;

		int margin = Amuse.convertDip(2);

		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
	}

	/**
	 * Changes the background only on a real change of state, tracked in isSelected, so repeated
	 * down or up events do nothing. Any exception, such as a first child that is not a
	 * LinearLayout, ends the call silently.
	 */
	private void setSelection( boolean state ) {

		try {

			/** Set selection */
			if ( ( state ) && ( !isSelected ) ) {
				isSelected = true;
				( (LinearLayout) getChildAt(0) ).setBackgroundResource(R.drawable.selector_bg);
			}

			/** Remove selection */
			if ( !state && isSelected ) {
				isSelected = false;
				( (LinearLayout) getChildAt(0) ).setBackgroundColor(0x60010000);
			}
		} catch ( Exception e ) {
			return;
		}
	}

	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged(w, h, oldw, oldh);

		clipArea = new Path();

		RectF rect = new RectF(0, 0, w, h);

		// The same radius is used on both axes, so the corners are circular arcs.
		int radius = Amuse.convertDip(10);

		clipArea.addRoundRect(rect, radius, radius, Path.Direction.CW);
	}

	protected void dispatchDraw( Canvas canvas ) {

		// The canvas state is saved before clipping and restored after the children draw, so the
		// clip does not carry over to later drawing. If clipPath throws, the children draw
		// unclipped.
		canvas.save();

		try {
			canvas.clipPath(clipArea);
		} catch ( Exception e ) {
		}

		super.dispatchDraw(canvas);

		canvas.restore();
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
