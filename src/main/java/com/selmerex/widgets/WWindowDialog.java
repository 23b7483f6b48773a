package com.selmerex.widgets;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmerex.R;

/**
 * Widgets:     Window dialog
 * Description: Screen dialog with a dialog bar, a content container and a close button
 */
public class WWindowDialog extends WDialog {
	public WWindowDialog(Context context) {
		super(context);

		// Get the content view
		LinearLayout content = getContent();

		// Remove the padding around our content
		content.setPadding(0, 0, 0, 0);
		
		// Build the screen to display
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With a null root the layout's own root parameters are dropped when it is added to the
        // content.
        View layout = inflater.inflate(R.layout.dialog_window, null);
        
        // Add our fragment to our dialog
        content.addView(layout);
        
        // Button to close a cancelable dialog 
        WBarItem button = (WBarItem)findViewById(R.id.dialogCloseBtn);
        // The close button exists only after dialog_window has been added above.
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
        // This goes through the override below, so the close button and its separator become
        // visible.
        setCancelable(true);
	}
	
	/**
	 * Get the dialog bar.
	 * @return Pointer to the dialog bar
	 */
	public WDialogBar getDialogBar() {
		return((WDialogBar)findViewById(R.id.windowBar));
	}
	
	/**
	 * Get the dialog window's container.
	 * @return Pointer to the content container
	 */
	public LinearLayout getWindowContent() {
		return((LinearLayout)findViewById(R.id.windowContent));
	}
	
	/**
	 * Set whether the dialog can be canceled; also shows or hides the close button.
	 * @param state True to allow cancellation, false otherwise
	 */
	@Override
	public void setCancelable(boolean state) {
		super.setCancelable(state);
		// The views are looked up on each call and may be absent before the window layout is
		// added. Missing ones are skipped.
		View btn = findViewById(R.id.dialogCloseBtn);
		View sep = findViewById(R.id.dialogCloseSeparator);
		if(btn != null)
			btn.setVisibility(state ? View.VISIBLE : View.GONE);
		if(sep != null)
			sep.setVisibility(state ? View.VISIBLE : View.GONE);			
	}
	
	@Override
	public void show() {
		super.show();
		
		// Set the background image to repeat on both axis
        LinearLayout bg = (LinearLayout)findViewById(R.id.windowBG);
        // The windowBG background must be a BitmapDrawable, or the cast throws. The tile mode is
        // set again on every show.
        BitmapDrawable dr = (BitmapDrawable)bg.getBackground();
        dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
}
