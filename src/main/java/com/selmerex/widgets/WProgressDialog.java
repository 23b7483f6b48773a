package com.selmerex.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.R;

/**
 * Widgets:     Progress dialog
 * Description: Screen dialog that shows a message and progress spinner
 */
public class WProgressDialog extends WDialog {
	
	public WProgressDialog(Context context) {
		super(context);
		
		// Get the content view
		LinearLayout content = getContent();

		// Set the padding for our content to 10dip
		int pad = Amuse.convertDip(10);
		// getContent must already exist here, so the base dialog has built it by this point.
		content.setPadding(pad, pad, pad, pad);
		
		// Build the screen to display
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With a null root the inflated layout's own root parameters are dropped when it is added
        // to the content.
        View layout = inflater.inflate(R.layout.dialog_progress, null);
        
        // Add our fragment to our dialog
        content.addView(layout);

        // Disable cancelling by pressing anywhere on the screen
        setCancelable(false);
	}
	
	/**
	 * Set the progress message by resource ID
	 * @param textID The text message to display on the dialog screen (res)
	 */
	public void setText(int textID) {
		// progressText only exists once the constructor has added dialog_progress.
		TextView tv = (TextView)findViewById(R.id.progressText);
		tv.setText(textID);
	}
	
	/**
	 * Set the progress message
	 * @param text The text message to display
	 */
	public void setText(String text) {
		TextView tv = (TextView)findViewById(R.id.progressText);
		tv.setText(text);
	}

}
