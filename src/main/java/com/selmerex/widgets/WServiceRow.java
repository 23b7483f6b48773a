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

/**
 * Widgets:     Base container row
 * Description: Base class for the service rows container. Provides common functionality for
 * the row's class.				
 */
abstract public class WServiceRow extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	/**
	 * This only controls the touch highlight. Touch and click listeners stay attached either way.
	 */
	private boolean vSelectable = true;
	private boolean isSelected = false;
	
	public WServiceRow(Context context) {
		super(context);

		init();
	}

	public WServiceRow(Context context, AttributeSet attr) {
		super(context, attr);

		// init runs before the attributes are read, so the XML selectable flag overrides the
		// default true.
		init();
		
		// The selectable flag defaults to true.
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.WListRow);
		setSelectable( a.getBoolean(R.styleable.WListRow_selectable, true) );
		a.recycle();
	}
	
	/**
	 * Set whether the row is selectable or not for touch events
	 * @param state True to enable touch events, false otherwise
	 */
	public void setSelectable(boolean state) {
		vSelectable = state;
	}
	
	/** 
	 * Get whether the row is selectable or not
	 * @return vSelectable True if row is clickable, false otherwise
	 */
	public boolean getSelectable() {
		return vSelectable;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch(evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelection(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setSelection(false);
			break;
		}
		return(false);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Initialize the container
	 */
	private void init() {
		// Switch to a software layer where the API supports it
		try {
        	// Looking the method up by reflection lets this run where setLayerType is unavailable.
        	// Any failure leaves the default layer.
        	Method m = WServiceRow.class.getMethod("setLayerType", int.class, Paint.class);
        	m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch(Exception e) {}
		
    	// Set the background to transparent white so we don't have fading "ghost" edges
    	setBackgroundColor(0x00FFFFFF);
		
		// Set the orientation to vertical always
		setOrientation(VERTICAL);

		// Force the row to always take the entire screen width
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        
        // Enable the touch events
        setOnTouchListener(this);
        setOnClickListener(this);
	}
	
	/**
	 * Set the container's item highlight state 
	 * @param state True to highlight the cell, false otherwise
	 */
	private void setSelection(boolean state) {
		try {
			// Only the first child is highlighted. With no children this is null, the exception is
			// caught and nothing changes.
			View wr = getChildAt(0);
			if(state && !isSelected && vSelectable) {
				isSelected = true;
				wr.setBackgroundResource(R.drawable.selector_bg);
				// Highlighting also moves focus to this row.
				requestFocus();
			}
			if(!state && isSelected) {
				isSelected = false;
				wr.setBackgroundColor(0x00FFFFFF);
			}
		} catch(Exception e) {}	
	}
	
	/**
	 * Get the list's base ID. This is an offset that will help distinguish the different items
	 * in all the lists that the system may have, depending on configuration.
	 * @return baseID The base ID for the row items
	 */
	protected int getBaseId() {
		// Use 0x7F000000 as the physical base for the ids, with room for 100 items per row
		return( ((getId() - 0x7F000000) * 100) );
	}
	
	/**
	 * Add a separator line between the WServiceRow children
	 */
	public void insertSeparator() {
		LinearLayout sep = new LinearLayout(Amuse.getContext());
		sep.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Amuse.convertDip(1)));
		sep.setBackgroundColor(0x60DDDDDD);
		// This calls super.addView directly because the overridden addView would append another
		// separator after this one and recurse.
		super.addView(sep);
	}
	
	/**
	 * Add a single view to the row container. This will automatically
	 * generate and insert the required separator between childs.
	 */
	@Override
	public void addView(View child) {
		// Every child is followed by a separator, so content views sit at even indexes and
		// separators at odd ones. WServiceView hides the last separator.
		super.addView(child);
		insertSeparator();		// Insert a separator after each child
	}
	
	/**
	 * Add a view with the given layout parameters. This will automatically
	 * generate and insert the required separator between childs.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// This path gets the same separator. It is also the path a layout inflated into this row
		// takes.
		super.addView(child, params);
		insertSeparator();		// Insert a separator after each child
	}
}
