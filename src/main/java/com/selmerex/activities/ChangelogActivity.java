/*
 * Loads the changelog raw resource into a WebView with zoom, plugins and horizontal scrolling
 * turned off, and counts the screen in Analytics while it is visible. Closing goes back to
 * SplashActivity with a one-second fade.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WMenuBar;

//
// Displays HTML version history from raw resource folder
// Activity also shows menu if extra "standalone" is set
//
public class ChangelogActivity extends WActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changelog);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
        	// Only the key's presence matters; its value is never read.
        	if (extras.containsKey("standalone"))
        	{
                findViewById(R.id.changelogMenu).setVisibility(View.VISIBLE);
        	}
        }

        ((WMenuBar)findViewById(R.id.menuBar)).setIcon(R.drawable.iconc_changelog);

        WebView web = (WebView)findViewById(R.id.webView);
    	web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	web.getSettings().setPluginsEnabled(false);
    	web.getSettings().setJavaScriptEnabled(true);
    	web.getSettings().setSupportMultipleWindows(false);
    	web.getSettings().setSavePassword(false);
    	web.getSettings().setBuiltInZoomControls(false);
    	web.getSettings().setUseWideViewPort(true);
    	web.getSettings().setLoadWithOverviewMode(true);
    	web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    	web.setHorizontalScrollBarEnabled(false);
    	web.setBackgroundColor(0xFF2E2E2E);
    	// The file's text is passed in as UTF-8 HTML with no base URL and no history URL.
    	String log = Amuse.readRawTextFile(R.raw.changelog);
    	web.loadDataWithBaseURL(null, log, "text/html", "utf-8", null);

    	findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent(Amuse.getContext(), SplashActivity.class);
				// CLEAR_TOP removes activities stacked above an existing SplashActivity in this
				// task before it is shown.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		        overridePendingTransition(R.anim.activity_fade_in_1000, R.anim.activity_fade_out_1000);
				finish();
			}
		});
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	// Paired with the decrement in onStop, so the reference count stays balanced across each
    	// start and stop.
    	Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/Changelog");
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	Analytics.decreaseReferenceCount();
    }
}
