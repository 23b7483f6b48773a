package com.selmerex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;

/**
 * Widgets:     Theme cell
 * Description: Single theme entry used in the ThemeSelector
 */
public class WTheme extends LinearLayout {
	private TextView titleHandle = null;
	private ImageView imageHandle = null;
	
	public WTheme(Context context) {
		super(context);

		initialize();
	}

	public WTheme(Context context, AttributeSet attr) {
		super(context, attr);
		
		initialize();
	}
	
	public void setTheme(int titleID, Bitmap bitmap) {
		// The title is padded with one space on each side.
		titleHandle.setText(" " + getResources().getString(titleID) + " ");
		// Memory & resource management for the image thumbnails
		if(imageHandle.getDrawable() != null)
			imageHandle.getDrawable().setCallback(null);
		// Detaching the old drawable and clearing the image first lets the previous bitmap be
		// released before the new one is set.
		imageHandle.setImageBitmap(null);
		System.gc();
		imageHandle.setImageBitmap(bitmap);
	}
	
	public void showThumbnail() {
		imageHandle.setVisibility(VISIBLE);
	}
	
	public void hideThumbnail() {
		// INVISIBLE keeps the image's space, so the cell size does not change.
		imageHandle.setVisibility(INVISIBLE);
	}
	
	// Ignore pressed state so the cell never shows a pressed look
	@Override
	public void setPressed(boolean pressed) {
		
	}

	/**
	 * Initialize the widget
	 */
	private void initialize() {
		View.inflate(getContext(), R.layout.theme, this);
		// The handles are looked up once after inflation, and every other method uses them.
		titleHandle = (TextView)findViewById(R.id.themeTitle);
		imageHandle = (ImageView)findViewById(R.id.themeImage);
	}
}
