/*
 * Abstract base for rows in a settings-style list. It stacks children vertically, fills the parent
 * width and listens to its own touches. Each child added through addView(View) or addView(View,
 * LayoutParams) is followed by a 1 dip separator line. A touch down highlights the first child if
 * the row is selectable, and up, cancel or outside restores the plain background. Subclasses use
 * getBaseId to give their inner control an id derived from the row's id.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.lang.reflect.Method;

//+----------------------------------------------------------------------------
/**
 * <pre>
 * class:
 * 		WListRow
 * description:
 * 		Base class for list rows; highlights on touch and adds a separator after each child.
 * </pre>
 */
public abstract class WListRow extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

	//------------------------------------------------------------------------
	/** Member Variables */

	private boolean	vSelectable = true;
	/**
	 * Tracks the highlight so that each touch down or up changes the background at most once.
	 */
	private boolean	isSelected = false;

	//------------------------------------------------------------------------
	/** Constructor */

	public WListRow( Context context ) {
		super(context);

		init();
	}

	public WListRow( Context context, AttributeSet attrs ) {
		super(context, attrs);

		init();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WListRow);

		// Defaults to selectable.
		setSelectable(a.getBoolean(R.styleable.WListRow_selectable, true));

		a.recycle();
	}

	public void setSelectable( boolean state ) {
		vSelectable = state;
	}

	public boolean getSelectable() {
		return vSelectable;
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

		return false;
	}

	public void onClick( View v ) {
	}

	//------------------------------------------------------------------------
	//endregion events.

	//------------------------------------------------------------------------
	//region UI-specific methods.

	private void init() {
		/** Switch to a software layer where setLayerType is available. */
		try {
			Method m = WListRow.class.getMethod("setLayerType", int.class, Paint.class);

			m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception ex ) {
		}

		LayoutParams lp;

		setBackgroundColor(0xffffff);
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setOrientation(VERTICAL);

		setOnTouchListener(this);
		setOnClickListener(this);
	}

	private void setSelection( boolean state ) {

		try {
			View wr = getChildAt(0);

			/** Set selection */
			if ( ( state ) && ( !isSelected ) && vSelectable ) {
				isSelected = true;
				wr.setBackgroundResource(R.drawable.selector_bg);
				requestFocus();
			}

			/** Remove selection */
			if ( !state && isSelected ) {
				isSelected = false;
				wr.setBackgroundColor(0xffffff);
			}

		} catch ( Exception e ) {
			return;
		}
	}

	/**
	 * Scales the row id into a block of 100 ids. For example, an id of 0x7f000005 gives 500, and
	 * subclasses then assign 501 to their control.
	 */
	protected int getBaseId() {
		int i = getId();

		return ( i - 0x7f000000 ) * 100;
	}

	public void insertSeparator() {
		LinearLayout ll = new LinearLayout(Amuse.getContext());

		ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Amuse.convertDip(1)));
		ll.setBackgroundColor(0xffdddddd);

		// Calls the parent addView directly, because the overridden addView would insert another
		// separator after this one and recurse without end.
		super.addView(ll);
	}

	public void addView( View view ) {
		super.addView(view);

		insertSeparator();
	}

	public void addView( View child, ViewGroup.LayoutParams params ) {
		super.addView(child, params);

		insertSeparator();
	}

	//------------------------------------------------------------------------
	//endregion UI-specific methods.

}
