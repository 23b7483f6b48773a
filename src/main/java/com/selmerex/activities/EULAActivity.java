/*
 * Shows the licence text from a raw resource and waits for the user to accept it. Accepting stores
 * "eula" as "1" in Config, saves it and moves on through loadNextActivity. Refusing only shows a
 * message and keeps the screen open.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WBarItem;
import com.selmerex.widgets.WMenuBar;

public class EULAActivity extends WActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);

        ((WMenuBar)findViewById(R.id.menuBar)).setIcon(R.drawable.iconc_eula);

        WebView web = (WebView)findViewById(R.id.webView);
    	// JavaScript is not switched on here, and scripts may not open windows.
    	web.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    	web.getSettings().setPluginsEnabled(false);
    	web.getSettings().setSupportMultipleWindows(false);
    	web.getSettings().setSavePassword(false);
    	web.getSettings().setBuiltInZoomControls(false);
    	web.getSettings().setUseWideViewPort(true);
    	web.getSettings().setLoadWithOverviewMode(true);
    	web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    	web.setHorizontalScrollBarEnabled(false);
    	web.setBackgroundColor(0xFF2E2E2E);
    	String EULA = Amuse.readRawTextFile(R.raw.eula);
    	web.loadDataWithBaseURL(null, EULA, "text/html", "utf-8", null);

    	WBarItem btnAccept = (WBarItem)findViewById(R.id.btnAccept);
    	btnAccept.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Config cfg = Config.getInstance();
				// The flag is saved before navigating, so it is persisted even though this
				// activity finishes right after.
				cfg.set("eula", "1");
				cfg.saveData();

				loadNextActivity();
			}
		});

		WBarItem btnRefuse = (WBarItem)findViewById(R.id.btnRefuse);
		btnRefuse.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Toast.makeText(Amuse.getContext(), R.string.eula_refuse_message, 1337).show();
			}
		});
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/EULA");
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	Analytics.decreaseReferenceCount();
    }

    //
    // Main activity needs to be instantiated differently depending if user is running wizard or not
    //
	public void loadNextActivity()
	{
		// A theme still at THEME_UNDEFINED means no appearance has been chosen yet. The user then
		// goes to AppearanceActivity, whose first-run path opens MainActivity; otherwise
		// MainActivity opens directly.
		if (Config.getInstance().get("theme").equals(Integer.toString(Config.THEME_UNDEFINED)) == true)
		{
			Intent intent = new Intent(Amuse.getContext(), AppearanceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Amuse.getContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
        // The fade is applied after either startActivity call and before finish, so both routes
        // use the same transition.
        overridePendingTransition(R.anim.activity_fade_in_500, R.anim.activity_fade_out_500);
		finish();
	}
}
