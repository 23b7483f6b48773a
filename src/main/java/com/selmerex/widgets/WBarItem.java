package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.R;

/**
 * A single tool bar item
 * 
 * note: you need to wrap this in a layout that aligns the content properly (title/icon)
 * 
 * @package		com.selmerex
 * @subpackage	widgets
 */
public class WBarItem extends LinearLayout implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener
{
	/**
	 * The highlight state, so the background is only swapped when it changes.
	 */
	private boolean isSelected = false;

	/**
	 * An empty hint makes a long click show nothing and return false.
	 */
	String hint = "";

	//======================================================================================================================
	// CONSTRUCTORS & EVENTS
	//======================================================================================================================
	
	public WBarItem(Context context)
	{
		super(context);
		initialize();
	}	
	
	public WBarItem(Context context, AttributeSet attr)
	{
		super(context, attr);
		// Must run before the attributes are read, because the setters look up views inflated from
		// bar_item.
		initialize();
		
		TypedArray xml = context.obtainStyledAttributes(attr, R.styleable.WBarItem);
		
		// Set title
		CharSequence xmlTitle = xml.getString(R.styleable.WBarItem_title);
		if(xmlTitle != null)
			setTitle(xmlTitle.toString());

		// Set hint
		CharSequence xmlHint = xml.getString(R.styleable.WBarItem_hint);
		if(xmlHint != null)
			setHint(xmlHint.toString());
		
		// Set icon
		setIcon(xml.getResourceId(R.styleable.WBarItem_icon, 0));
		
		// Set enabled flag
		setEnabled(xml.getBoolean(R.styleable.WBarItem_enabled, true));
		
		// Free XML
		xml.recycle();
	}
	
	//======================================================================================================================
	// METHODS
	//======================================================================================================================
	
	/**
	 * Set popup hint for the item
	 * @param newHint
	 */
	public void setHint(String newHint)
	{
		hint = newHint;
	}
	
	/**
	 * Set popup hint for the item by resource id
	 * @param newHint
	 */
	public void setHint(int newHint)
	{
		hint = getResources().getString(newHint);
	}
	
	/**
	 * Sets a new title
	 * @param title
	 */
	public void setTitle(String title)
	{
		TextView tv = (TextView)findViewById(R.id.barTitle);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets a new title by string resource id
	 * @param title
	 */
	public void setTitle(int title)
	{
		TextView tv = (TextView)findViewById(R.id.barTitle);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets title text size
	 * @param sp
	 */
	public void setTitleSize(int sp)
	{
		TextView tv = (TextView)findViewById(R.id.barTitle);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Amuse.convertSp(sp));
	}
	
	/**
	 * Sets the icon for the item
	 * @param resourceID
	 */
	public void setIcon(int resourceID)
	{
		ImageView img = (ImageView)findViewById(R.id.barIcon);
		
		// 0 means no icon, which is also the value when the XML attribute is absent. GONE removes
		// the icon from the layout.
		if(resourceID != 0)
		{
			img.setImageResource(resourceID);
			img.setVisibility(View.VISIBLE);
		}
		else
		{
			img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set progress
	 * @param state
	 */
	public void setProgress(boolean state)
	{
		((ImageView)findViewById(R.id.barIcon)).setVisibility(state ? View.GONE : View.VISIBLE);
		((ProgressBar)findViewById(R.id.barProgress)).setVisibility(state ? View.VISIBLE : View.GONE);
		
		// The item stays disabled while the spinner shows and is enabled again when it hides.
		super.setEnabled(state == false);
	}
	
	/**
	 * Enables the bar item
	 */
	@Override
	public void setEnabled(boolean state)
	{
		super.setEnabled(state);
	}
	
	/**
	 * Handle touch events to provide visual touch feedback
	 * Gets called every time some item on the toolbar is touched (DOWN,UP,MOVE,etc.)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent evt)
	{	
		// Visual feedback only. Returning false lets the normal click and long-click handling
		// still run.
		switch(evt.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setSelection(true);
			break;
		case MotionEvent.ACTION_UP:
			setSelection(false);
			break;
		// Moving keeps the highlight. Only UP, CANCEL and OUTSIDE clear it.
		case MotionEvent.ACTION_MOVE:			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setSelection(false);
			break;
		}

		return false;
	}

	/**
	 * Ignore (handled in parent container click events)
	 */
	@Override
	public void onClick(View v)
	{
	}
	
	/**
	 * Show context information on long click
	 */
	@Override
	public boolean onLongClick(View view)
	{
		// Show popup
		if(hint.length() > 0 && isEnabled())
		{
			 Toast.makeText(Amuse.getContext(), hint, 1337).show();
			 // Consuming the long press stops a click from following it.
			 return true;
		}
		
		return false;
	}
	
	//======================================================================================================================
	// PRIVATE METHODS
	//======================================================================================================================
	
	/**
	 * Initialize
	 */
	private void initialize()
	{
		inflate(this.getContext(), R.layout.bar_item, this);
		// Registering click and long-click listeners makes the view clickable and long-clickable.
		// onLongClick depends on this even though onClick is empty.
		this.setOnTouchListener(this);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	
	/**
	 * Change the highlight flag for the item
	 * 
	 * @param state
	 */
	private void setSelection(boolean state)
	{
		try
		{
			if(state && isSelected == false)
			{
				isSelected = true;
				this.setBackgroundResource(R.drawable.selector_bg);
			}
			
			if(state == false && isSelected)
			{
				isSelected = false;
				// Transparent, which removes the selector background.
				this.setBackgroundColor(0x00000000);
			}
		}
		catch (Exception e) {}
	}
}
