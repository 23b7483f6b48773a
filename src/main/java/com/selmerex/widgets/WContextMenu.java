package com.selmerex.widgets;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selmerex.Amuse;
import com.selmerex.R;

/**
 * Context menu dialog
 * 
 * @package com.selmerex
 * @subpackage widgets
 */
public class WContextMenu extends WDialog
{
	public static final int MENU_MARGIN = 0;
	
	/**
	 * Counts items, not separators, so a separator is only inserted between items.
	 */
	private int entryCount = 0;
	private View anchor = null;
	
	//======================================================================================================================
	// CONSTRUCTORS & EVENTS
	//======================================================================================================================

	public WContextMenu(Context context)
	{
		super(context);
		
		// Set window style
		this.getWindow().getAttributes().windowAnimations = R.style.WContextMenuAnimation;
		// The whole menu window is drawn semi-transparent.
		this.getWindow().getAttributes().alpha = 0.85f;
		
		LinearLayout content = this.getContent();
		int hor = Amuse.convertDip(3);
		int ver = Amuse.convertDip(2);
		content.setPadding(hor, ver, hor, ver);
		
		// Dismiss by user
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// A click on the container layout itself also closes the menu.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WContextMenu.this.dismiss();
			}
			
		});
	}

	//======================================================================================================================
	// METHODS
	//======================================================================================================================

	/**
	 * Set a view/view group to anchor to
	 * 
	 * @param newAnchor
	 */
	public void setAnchor(View newAnchor)
	{
		anchor = newAnchor;
	}

	/**
	 * Adds a new WContextMenuItem to the menu
	 * 
	 * @param item
	 */
	public void addMenuItem(WContextMenuItem item)
	{
		// Each separator is 1dp tall with 3dp of margin above and below.
		if (entryCount > 0)
		{
			LinearLayout sep = new LinearLayout(Amuse.getContext());
			sep.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Amuse.convertDip(1));
			int mar3 = Amuse.convertDip(3);
			lp.setMargins(0, mar3, 0, mar3);

			sep.setLayoutParams(lp);
			sep.setBackgroundResource(R.drawable.gradient_transparent_white_transparent);

			getContent().addView(sep);
		}

		getContent().addView(item);
		entryCount++;
	}

	/**
	 * Removes all menu items
	 */
	public void clearMenuItems()
	{
		// Reset so that the next item added is not preceded by a separator.
		entryCount = 0;
		this.getContent().removeAllViews();
	}
	
	/**
	 * Shows the dialog and aligns to layout if set
	 */
	@Override
	public void show()
	{
		// Show
		super.show();
		
		// Align to anchor
		if(anchor != null)
			alignToAnchor();
	}

	/**
	 * Aligns the layout to a specific view on screen
	 */
	public void alignToAnchor()
	{
		// Find content size
		getContentView().measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Get screen size
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)Amuse.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Fill defaults
		int windowWidth = getContentView().getMeasuredWidth();
		int windowHeight = getContentView().getMeasuredHeight();
		// The dialog is centered by default, so the x and y set below are offsets from this
		// centered origin. A 480px screen and a 200px window give startX 140.
		int startX = (screenWidth - windowWidth) / 2;
		int startY = (screenHeight - windowHeight) / 2;

		// Get view coords
		int[] arr = new int[2];
		anchor.getLocationOnScreen(arr);
		int anchorMinX = arr[0];
		int anchorMinY = arr[1];
		int anchorMaxX = anchorMinX + anchor.getWidth();
		// If all four values are zero, as for a view with no screen position, alignment is skipped
		// and the menu stays centered.
		int anchorMaxY = anchorMinY + anchor.getHeight();

		//
		// Set view position (horizontally centered, below anchor point)
		//
		if (anchorMinX != 0 || anchorMinY != 0 || anchorMaxX != 0 || anchorMaxY != 0)
		{
			int resultX = startX;
			int resultY = startY;

			// Below anchor
			if(anchorMaxY + windowHeight < screenHeight)
			{
				int maxMargin = (screenHeight - anchorMaxY - windowHeight) / 2;
				
				if(maxMargin > 0)
					maxMargin = 0;
				
				resultY = anchorMaxY + maxMargin;
			}
			
			// Above anchor
			else if(anchorMinY > windowHeight)
			{
				int maxMargin = (anchorMinY - windowHeight) / 2;
				
				if(maxMargin > 0)
					maxMargin = 0;
				
				resultY = anchorMinY - windowHeight - maxMargin;
			}
			
			// Horizontal center alignment if anchor is smaller than menu
			int exceed = (windowWidth - (anchorMaxX - anchorMinX)) / 2;
			// Centers the menu on the anchor. A 300px menu over a 100px anchor at x 50 gives
			// exceed 100 and resultX -50, which is then clamped to 0.
			resultX = anchorMinX - exceed;

			// Correct out-of-bounds
			if (resultX < MENU_MARGIN)
				resultX = MENU_MARGIN;
			
			// The right-edge correction runs last. A menu wider than the screen therefore ends up
			// at a negative x.
			if (screenWidth - resultX - windowWidth < MENU_MARGIN)
				resultX = screenWidth - MENU_MARGIN - windowWidth;

			// Set alignment
			getWindow().getAttributes().x = resultX - startX;
			getWindow().getAttributes().y = resultY - startY;
			// Writing the attributes back is what moves the already-shown window.
			getWindow().setAttributes(getWindow().getAttributes());
		}
	}
}
