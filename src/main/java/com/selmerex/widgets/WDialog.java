package com.selmerex.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

/**
 * Dialog class used throughout the app
 * Enables application-wide overrides ie for multi-language or additional layout
 */
public class WDialog extends Dialog
{
	/**
	 * The root inflated from R.layout.dialog, returned by getContentView.
	 */
	private View layout = null;
	
	public WDialog(Context context)
	{
		// Every dialog uses the WDialog theme. Back-key cancel is disabled below unless a subclass
		// re-enables it.
		super(context, R.style.WDialog);
		
		// Inflate the container layout and insert out custom layout
		LayoutInflater inflater = (LayoutInflater)Amuse.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dialog, null);
		
		// Set layout
		this.setContentView(layout);
		
		// Default behavior: Prevent back button to close the dialog
		this.setCancelable(false);
	}
	
	/**
	 * Sets dialog header visibility
	 * @param state
	 */
	public void setHeader(boolean state)
	{
		// Both setTitle overloads call this with true, so setting a title always shows the header.
		LinearLayout hdr = (LinearLayout)this.findViewById(R.id.dialogHeader);
		hdr.setVisibility(state ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Sets a new title
	 * @param title
	 */
	public void setTitle(String title)
	{
		TextView tv = (TextView)this.findViewById(R.id.dialogTitle);
		tv.setText(title);
		
		setHeader(true);
	}
	
	/**
	 * Sets a new title by string resource id
	 * @param resourceID
	 */
	@Override
	public void setTitle(int resourceID)
	{
		TextView tv = (TextView)this.findViewById(R.id.dialogTitle);
		tv.setText(resourceID);
		
		setHeader(true);
	}
	
	/**
	 * Returns the layout for the dialog, NOT the content
	 * @return
	 */
	public LinearLayout getLayout()
	{
		// These lookups rely on the ids defined in R.layout.dialog.
		return (LinearLayout) this.findViewById(R.id.dialogLayout);
	}
	
	/**
	 * Returns the content LinearLayout
	 * @return
	 */
	public LinearLayout getContent()
	{
		return (LinearLayout) this.findViewById(R.id.dialogContent);
	}
	
	/**
	 * Returns the view to align context menu to
	 * @return
	 */
	public View getContentView()
	{
		// Returns the root, not dialogContent. WContextMenu measures and positions this view.
		return layout;
	}
}
