package com.selmerex.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmerex.R;

/**
 * Widgets:     Row item
 * Description: Single row entry used in an WServiceList container. This widget can
 * contain up to 5 components as follows:
 * a) Star icon, 
 * b) Primary icon, 
 * c) Title, 
 * d) Description label and 
 * e) Slide right icon.
 */
public class WServiceRowItem extends WServiceRow {
	private boolean vRightArrow = false;
	
	public WServiceRowItem(Context context) {
		super(context);

		// This runs after WServiceRow's init, so orientation, listeners and the layer type are
		// already set. A subclass overriding initialize runs from here.
		initialize();
	}
	
	/**
	 * Set the row item's title
	 * @param title A string containing the title
	 */
	public void setTitle(String title) {
		TextView tv = (TextView)findViewById(R.id.rowTitle);
		tv.setText(title);
		// Visibility is forced on, so a title shows even if the view was hidden.
		tv.setVisibility(VISIBLE);
	}
	
	/**
	 * Set the row item's description
	 * @param description A string containing the description
	 */
	public void setDescription(String description) {
		TextView tv = (TextView)findViewById(R.id.rowDescription);
		tv.setText(description);
		tv.setVisibility(VISIBLE);
	}
	
	/**
	 * Set the visibility for the slide right icon
	 * @param state True if slide right icon is visible, false otherwise
	 */
	public void setRightArrow(boolean state) {
		ImageView iv = (ImageView)findViewById(R.id.rowRightArrow);
		iv.setVisibility(state ? VISIBLE : GONE);
		vRightArrow = state;
	}
	
	/**
	 * Set the primary icon (as opposed to the star icon)
	 * @param iconID Resource ID of the icon image
	 */
	public void setIcon(int iconID) {
		ImageView iv = (ImageView)findViewById(R.id.rowIcon);
		// An iconID of 0 means no icon. The view is hidden and the previous image is left in
		// place.
		iv.setVisibility((iconID == 0) ? GONE : VISIBLE);
		if(iconID == 0)
			return;
		iv.setImageResource(iconID);
	}
	
	/**
	 * Set the primary flag icon (as opposed to the star or primary icons)
	 * @param iconID Resource ID of the icon image
	 */
	public void setFlag(int iconID) {
		ImageView iv = (ImageView)findViewById(R.id.rowFlag);
		iv.setVisibility((iconID == 0) ? GONE : VISIBLE);
		// An iconID of 0 hides the flag without changing its image.
		if(iconID != 0)
			iv.setImageResource(iconID);
		
    	// The description is made single-line and ellipsized whenever setFlag is called, even with
    	// iconID 0.
    	TextView tv = (TextView) findViewById(R.id.rowDescription);
    	tv.setSingleLine(true);
    	tv.setEllipsize(TextUtils.TruncateAt.END);		
	}
	
	/**
	 * Set the visibility for the star icon
	 * @param state True to enable the icon, false to hide it
	 */
	public void setStar(boolean state) {
		ImageView iv = (ImageView)findViewById(R.id.rowStar);
		iv.setVisibility(state ? VISIBLE : GONE);
	}
	
	/**
	 * Show the row's progress spinner
	 */
	public void showProgress() {
		// The spinner takes the icon's place. The two are never shown together through these
		// methods.
		ImageView iv = (ImageView)findViewById(R.id.rowIcon);
		ProgressBar progress = (ProgressBar)findViewById(R.id.rowProgress);
		iv.setVisibility(GONE);
		progress.setVisibility(VISIBLE);
	}
	
	/**
	 * Hide the progress spinner and display the icon
	 */
	public void hideProgress() {
		ImageView iv = (ImageView)findViewById(R.id.rowIcon);
		ProgressBar progress = (ProgressBar)findViewById(R.id.rowProgress);
		progress.setVisibility(GONE);
		// The icon is made visible even if setIcon(0) had hidden it earlier.
		iv.setVisibility(VISIBLE);
	}


	/**
	 * Initialize the widget
	 */
	protected void initialize() {
		// Attaching the inflated layout goes through the overridden addView, so a separator
		// follows it.
		inflate(getContext(), R.layout.service_row_item, this);
        setOrientation(VERTICAL);
	}
}
