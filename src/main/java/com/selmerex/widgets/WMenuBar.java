package com.selmerex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.R;

/**
 * Widgets:     Menu bar
 * Description: Top bar of the screen showing page's title and an icon
 */
public class WMenuBar extends LinearLayout {
	/**
	 * Number of progress jobs currently running. The home icon shows progress while this is above
	 * zero.
	 */
	private int progressCount = 0;
	private OnProgress progressHandler = null;
	
	public interface OnProgress {
		public void onStart();
		public void onFinish();
	}
	
	public WMenuBar(Context context) {
		super(context);

		initialize();
	}

	public WMenuBar(Context context, AttributeSet attr) {
		super(context, attr);

		initialize();
		
		// The icon falls back to icon_home when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.WMenuBar);
		CharSequence xmlTitle = a.getString(R.styleable.WMenuBar_title);
		if(xmlTitle != null)
			setTitle( xmlTitle.toString() );
		setIcon( a.getResourceId(R.styleable.WMenuBar_icon, R.drawable.icon_home) );
		a.recycle();
	}
	
	/**
	 * Set the menu bar's title
	 * @param title Title to display
	 */
	public void setTitle(String title) {
		TextView tv = (TextView)findViewById(R.id.menuTitle);
		tv.setText(title);
	}
	
	/**
	 * Set the menu bar's title using a resource ID
	 * @param titleID Resource ID for the title
	 */
	public void setTitle(int titleID) {
		TextView tv = (TextView)findViewById(R.id.menuTitle);
		tv.setText(titleID);
	}
	
	/**
	 * Set the home's icon i.e. dashboard, home, etc...
	 * @param iconID Icon's resource ID
	 */
	public void setIcon(int iconID) {
		WBarItem iv = (WBarItem)findViewById(R.id.menuHome);
		iv.setIcon(iconID);
	}
	
	/**
	 * Set an OnProgress handler 
	 * @param handler OnProgress handler object
	 */
	public void setOnProgress(OnProgress handler) {
		progressHandler = handler;
	}
	
	public void startProgressJob() {
		startProgressJob(true);
	}
	
	/**
	 * Start a background progress operation. The first running operation
	 * switches the home icon to a progress indicator.
	 */
	public void startProgressJob(boolean blocking) {
		// Only the first job changes the icon and fires onStart. Later jobs only raise the count.
		if(progressCount == 0) {
			WBarItem iv = (WBarItem)findViewById(R.id.menuHome);
			iv.setProgress(true);
			if(progressHandler != null)
				progressHandler.onStart();
		}
		progressCount++;		
	}
	
	/**
	 * Notify the widget a background operation has terminated. If all operations are
	 * terminated, the menu bar will revert to normal.
	 */
	public void finishProgressJob() {
		// The count never drops below zero. A call with no running job still fires onFinish and
		// resets the icon.
		if(progressCount > 0) {
			progressCount--;
		}
		
		if(progressCount == 0) {
			if(progressHandler != null)
				progressHandler.onFinish();
			WBarItem iv = (WBarItem)findViewById(R.id.menuHome);
			iv.setProgress(false);
		}
	}
	
	/**
	 * Initialize the widget
	 */
	private void initialize() {
		View.inflate(getContext(), R.layout.menu_bar, this);
	}
}
