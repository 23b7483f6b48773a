package com.selmerex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.lang.reflect.Method;

/**
 * Clickable context menu item
 */
public class WContextMenuItem extends LinearLayout implements View.OnTouchListener, View.OnClickListener
{
	private boolean isSelected = false;
	/**
	 * Null until the first size change. dispatchDraw tolerates that.
	 */
	private Path clipArea;
	
	//======================================================================================================================
	// CONSTRUCTORS & EVENTS
	//======================================================================================================================

	public WContextMenuItem(Context context)
	{
		super(context);
		
		// Hardware acceleration fix
		try {
			// Reflection lets this run on platform levels without setLayerType; a missing method
			// is ignored. A software layer is used because clipPath in dispatchDraw is unsupported
			// under hardware acceleration on older Android versions.
			Method m = WContextMenuItem.class.getMethod("setLayerType", int.class, Paint.class);
			m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e1) {}
		
		// Set events
		this.setOnTouchListener(this);
		this.setOnClickListener(this);
	
		// Set layout
		this.setOrientation(LinearLayout.VERTICAL);
		// Spans the full width of the menu.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Load layout
		inflate(this.getContext(), R.layout.context_menu_item, this);
	}
	
	//======================================================================================================================
	// METHODS
	//======================================================================================================================
	
	/**
	 * Change title
	 * @param title
	 */
	public void setTitle(String title)
	{
		TextView tv = (TextView)findViewById(R.id.itemTitle);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Sets a new title by string resource id
	 * @param titleID
	 */
	public void setTitle(int titleID)
	{
		TextView tv = (TextView)findViewById(R.id.itemTitle);
		tv.setText(titleID);
		tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the icon for the item
	 * @param resourceID
	 */
	public void setIcon(int resourceID)
	{
		ImageView img = (ImageView)findViewById(R.id.itemIcon);
		img.setImageResource(resourceID);
	}
	
	/**
	 * Sets the icon size for the item
	 * @param width
	 * @param height
	 */
	public void setIconSize(int width, int height)
	{
		ImageView img = (ImageView)findViewById(R.id.itemIcon);
		img.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}
	
	/**
	 * Handle touch events to provide visual touch feedback
	 * Gets called every time some item on the toolbar is touched (DOWN,UP,MOVE,etc.)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent evt)
	{	
		switch(evt.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setSelection(true);
			break;
		case MotionEvent.ACTION_UP:
			setSelection(false);
			break;
		case MotionEvent.ACTION_MOVE:			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setSelection(false);
			break;
		}

		// Returning false lets the click still reach the listeners.
		return false;
	}

	/**
	 * Ignore (handled in parent container click events)
	 */
	@Override
	public void onClick(View v)
	{
	}
	
	//======================================================================================================================
	// PRIVATE METHODS
	//======================================================================================================================
	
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
				// The highlight goes on the inflated child, not on this view. Children are drawn
				// inside the rounded clip, but this view's own background is not. The child must
				// be a LinearLayout, or the cast fails and the exception is swallowed.
				isSelected = true;
				((LinearLayout)this.getChildAt(0)).setBackgroundResource(R.drawable.selector_bg);
			}
			
			if(state == false && isSelected)
			{
				isSelected = false;
				((LinearLayout)this.getChildAt(0)).setBackgroundColor(0x00000000);
			}
		}
		catch (Exception e) {}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);
	
		// Set clipping area
        clipArea = new Path();
        // Rebuilt on every size change with a 13dp corner radius, so the clip always matches the
        // current bounds.
        RectF rect = new RectF(0, 0, w, h);
        int cornerRadius = Amuse.convertDip(13);
        clipArea.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas)
	{
        // The save/restore pair keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
		
        try
		{
			// If clipping throws, for example before any size is known, the children draw without
			// rounded corners.
			canvas.clipPath(clipArea);
		}
		catch (Exception e) {}

		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
}
