/*
 * Custom LinearLayout for a dialog header bar with a title and an optional icon. Both constructors
 * inflate the dialog_bar layout into the view first, because every setter looks up its child by id
 * inside that inflated content. The XML constructor can also apply a title attribute.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;

/**
 * Single dialog bar item
 * @package			amuse
 * @subpackage		widgets
 */
public class WDialogBar extends LinearLayout
{
	//======================================================================================================================
	// CONSTRUCTORS & EVENTS
	//======================================================================================================================
	
	public WDialogBar(Context context)
	{
		super(context);
		// Inflation must come before any setter runs, or findViewById finds no title or icon view.
		initialize();
	}
	
	public WDialogBar(Context context, AttributeSet attr)
	{
		super(context, attr);
		initialize();
		
		// Reads this view's own styleable set; the array is recycled once the title has been
		// applied.
		TypedArray xml = context.obtainStyledAttributes(attr, R.styleable.WDialogBar);
		
		// Set title
		CharSequence xmlTitle = xml.getString(R.styleable.WDialogBar_title);
		// An absent title attribute leaves the text from the inflated layout unchanged.
		if(xmlTitle != null)
			setTitle(xmlTitle.toString());
			
		// Free XML
		xml.recycle();
	}

	//======================================================================================================================
	// METHODS
	//======================================================================================================================
	
	/**
	 * Sets a new title
	 * @param title
	 */
	public void setTitle(String title)
	{
		// The string and resource-id overloads both set the same TextView, and neither changes its
		// visibility.
		TextView tv = (TextView)findViewById(R.id.dialogTitle);
		tv.setText(title);
	}
	
	/**
	 * Sets a new title by resource id
	 * @param titleID
	 */
	public void setTitle(int titleID)
	{
		TextView tv = (TextView)findViewById(R.id.dialogTitle);
		tv.setText(titleID);
	}
	
	/**
	 * Set title icon
	 * @param iconID
	 */
	public void setIcon(int iconID)
	{
		ImageView iv = (ImageView)findViewById(R.id.dialogIcon);
		iv.setImageResource(iconID);
		// The icon is made visible on set and there is no matching call that hides it again.
		iv.setVisibility(View.VISIBLE);
	}

	//======================================================================================================================
	// PRIVATE METHODS
	//======================================================================================================================

	/**
	 * Initialize the class
	 */
	private void initialize()
	{
		// Inflate contents
		inflate(this.getContext(), R.layout.dialog_bar, this);
	}
}
