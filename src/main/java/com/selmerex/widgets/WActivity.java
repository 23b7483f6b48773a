package com.selmerex.widgets;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.selmerex.Config;

/**
 * Base activity. It sets window options before any content exists, and it keeps the status bar in
 * step with the "fullScreen" config value on every resume.
 */
public class WActivity extends Activity
{
	/**
	 * The fullscreen state last applied, so the window flags are only touched when the requested
	 * state differs from it.
	 */
	private boolean isFullscreen = false;
	
	//======================================================================================================================
	// EVENTS
	//======================================================================================================================
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	//
    	// Set activity options (android stuff that makes our design work)
    	// This is called on activity startup BEFORE setContenView()
    	//
    	
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, or Android throws. Subclasses
        // therefore call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }
    
	/**
	 * Updates the view size and makes sure the status bar is shown/hidden accordingly.
	 */
	public void updateScreenSize()
	{
		// Only the exact string "1" enables fullscreen. Any other value turns it off.
		boolean requestFullscreen = Config.getInstance().get("fullScreen").equals("1");
		
		// Switch to fullscreen
		if(requestFullscreen && isFullscreen == false)
		{
			isFullscreen = true;
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Disable fullscreen
		else if(requestFullscreen == false && isFullscreen)
		{
			isFullscreen = false;
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
    
	/**
	 * Called when the activity is re-focused
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// The config is re-read on each resume, so a changed setting applies when the user returns
		// to the activity.
		updateScreenSize();
	}
	
	//======================================================================================================================
	// METHODS
	//======================================================================================================================
	
	/**
	 * Returns the current orientation of the screen (landscape/portrait)
	 * @return
	 */
	public int getScreenOrientation()
	{
	    Display getOrient = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    // Uses the default display's current pixel size, so the result follows rotation. 480x800
	    // gives PORTRAIT; equal sides give SQUARE.
	    if(getOrient.getWidth()==getOrient.getHeight())
	    {
	        orientation = Configuration.ORIENTATION_SQUARE;
	    }
	    else
	    {    
	        if(getOrient.getWidth() < getOrient.getHeight() )
	        {
	           orientation = Configuration.ORIENTATION_PORTRAIT;
	        }
	        else
	        {
	            orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
}
