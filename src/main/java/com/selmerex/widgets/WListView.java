/*
 * Container for list rows that by default clips its children to a rounded rectangle. The XML
 * constructor reads roundedCorners, defaulting to true; when it is false, the background turns
 * transparent and no clipping happens. On each size change with corners on, it rebuilds the clip
 * path and hides the last separator of the last row, so no line shows against the bottom corner.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.lang.reflect.Method;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListView
 * description:
 * 		Container for list rows, optionally drawn with rounded corners.
 * </pre>
 */
public class WListView extends LinearLayout {

	//------------------------------------------------------------------------
	/** Member Variables */

	private Path	clipArea;

	/**
	 * False when the view is created from code, since only the XML constructor reads the
	 * attribute.
	 */
	private boolean	corners;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListView( Context context ) {
		super(context);

		init();
	}

	public WListView( Context context, AttributeSet attrs ) {
		super(context, attrs);

		init();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListView);

		corners = a.getBoolean(R.styleable.WListView_roundedCorners, true);

		if ( !corners ) {
			setBackgroundColor(Color.TRANSPARENT);
		}

		a.recycle();
	}

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void init() {
		/** Switch to a software layer where setLayerType is available. */
		try {
			Method m = WListView.class.getMethod("setLayerType", int.class, Paint.class);

			m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception ex ) {
		}
	}

	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged(w, h, oldw, oldh);

		if ( corners ) {
			clipArea = new Path();

			RectF rect = new RectF(0, 0, w, h);

			int radius = Amuse.convertDip(13);

			clipArea.addRoundRect(rect, radius, radius, Path.Direction.CW);

			// Find the last row in the list and hide its trailing separator.
			if ( getChildCount() > 0 ) {
				// Expects each child to be a LinearLayout whose last child is the separator, as in
				// rows that add a separator after every child. A child of another type throws a
				// ClassCastException here.
				LinearLayout llRow = (LinearLayout) getChildAt(getChildCount() - 1);

				LinearLayout llSeparator = (LinearLayout) llRow.getChildAt(llRow.getChildCount() - 1);

				llSeparator.setVisibility(View.GONE);
			}
		}
	}

	protected void dispatchDraw( Canvas canvas ) {
		// save and restore both depend on corners, so they always stay paired. A clipPath error
		// leaves the children unclipped.
		if ( corners ) {
			canvas.save();

			try {
				canvas.clipPath(clipArea);
			} catch ( Exception e ) {
			}
		}

		super.dispatchDraw(canvas);

		if ( corners ) {
			canvas.restore();
		}
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
