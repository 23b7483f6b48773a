package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;

/**
 * Widgets:     Menu item
 * Description: Single item that wraps an image (icon) and a text label
 */
public class WMenuItem extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	private boolean isSelected = false;
	
	public WMenuItem(Context context, AttributeSet attr) {
		super(context, attr);
		
        setOnTouchListener(this);
        setOnClickListener(this);
		
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with a null root ignores the layout's root parameters. The view is added with
        // default LinearLayout parameters.
        View view = inflater.inflate(R.layout.menu_item, null);
        addView(view);
        
		// The icon defaults to the dummy drawable.
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.WMenuItem);
		CharSequence xmlTitle = a.getString(R.styleable.WMenuItem_title);
		if(xmlTitle != null)
			setTitle( xmlTitle.toString() );
		setIcon( a.getResourceId(R.styleable.WMenuItem_icon, R.drawable.dummy) );
		a.recycle();
	}
	
	/**
	 * Set the menu item's title
	 * @param title A string containing the title
	 */
	public void setTitle(String title) {
		TextView tv = (TextView)findViewById(R.id.menuTitle);
		tv.setText(title);
	}
	
	/**
	 * Set the menu item's icon
	 * @param resourceID Resource ID of the icon image
	 */
	public void setIcon(int resourceID) {
		ImageView img = (ImageView)findViewById(R.id.menuIcon);
		img.setImageResource(resourceID);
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
		// Returning false lets the event continue, so onClick still fires after the highlight.
		return(false);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Set the container's item highlight state 
	 * @param state True to highlight the cell, false otherwise
	 */
	private void setSelection(boolean state) {
		try {
			// The background changes only on a real transition, not on every repeated event.
			if(state && !isSelected) {
				isSelected = true;
				setBackgroundResource(R.drawable.selector_bg);
			}
			if(!state && isSelected) {
				isSelected = false;
				setBackgroundColor(Color.TRANSPARENT);
			}
		} catch(Exception e) {}	
	}
}
