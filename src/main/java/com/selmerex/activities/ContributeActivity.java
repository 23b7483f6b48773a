package com.selmerex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WMenuBar;

import java.net.URLEncoder;
import java.util.List;

//
// Displays how to contribute to application dialog
//
public class ContributeActivity extends WActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
        	if (extras.containsKey("standalone"))
        	{
                findViewById(R.id.contributeMenu).setVisibility(View.VISIBLE);
        	}
        }

        ((WMenuBar)findViewById(R.id.menuBar)).setIcon(R.drawable.iconc_contribute);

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
    	web.setWebViewClient(new WebViewClient()
    	{
    		public boolean shouldOverrideUrlLoading(WebView view, String url)
    		{
    			if ((url != null) && (url.startsWith("amuse://") == true))
    			{
    	        	// The keyword checks are separate ifs, not a chain, so a URL containing
    	        	// several keywords launches each matching intent in turn.
    	        	if (url.contains("market") == true)
    	        	{
			        	Analytics.getInstance().trackPageView("/Menu/Contribute/Market");
			    		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Amuse.getContext().getPackageName()));
			    		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			    		startActivity(goToMarket);
    	        	}

    	        	if (url.contains("fanpage") == true)
    	        	{
			        	Analytics.getInstance().trackPageView("/Menu/Contribute/Fanpage");
			            Intent intent;
			            try
			            {
			            	// getPackageInfo throws NameNotFoundException when the Facebook app is
			            	// not installed, and the catch falls back to the fan page's web URL.
			            	getPackageManager().getPackageInfo("com.facebook.katana", 0);
			            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + Amuse.getFanpageID()));
			            }
			            catch (Exception e)
			            {
			            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Amuse.getFanpageURL()));
			            }
			            startActivity(intent);
    	        	}

    	        	if (url.contains("fb") == true)
    	        	{
			        	Analytics.getInstance().trackPageView("/Menu/Contribute/Facebook");
			            Intent sendIntent = new Intent(Intent.ACTION_SEND);
			            sendIntent.setType("text/plain");
			            sendIntent.putExtra(Intent.EXTRA_TEXT, Amuse.getWebsiteURL());
			            // Lists the activities that accept a plain-text share; if the Facebook app
			            // is among them, the intent is pinned to it, otherwise the website URL is
			            // encoded into the web sharer link.
			            List<ResolveInfo> list = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
			            boolean foundPackage = false;
			            for (ResolveInfo resolveInfo : list)
			            {
			            	String p = resolveInfo.activityInfo.packageName;
			            	if (p != null && p.contains("com.facebook.katana"))
			            	{
			            		foundPackage = true;
			            		break;
			            	}
			            }
			            if (foundPackage == true)
			            {
			            	sendIntent.setPackage("com.facebook.katana");
			            	startActivity(sendIntent);
			            }
			            else
			            {
			            	Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(Amuse.getWebsiteURL())));
			            	startActivity(share);
			            }
    	        	}

    	        	if (url.contains("twitter") == true)
    	        	{
			        	Analytics.getInstance().trackPageView("/Menu/Contribute/Twitter");
						// Both the website URL and the fixed text are URL-encoded as query
						// parameters.
						Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/share?url=" + URLEncoder.encode(Amuse.getWebsiteURL()) + "&text=" + URLEncoder.encode("Demotivators, funny pictures and quotes for Android")));
						startActivity(share);
    	        	}

    	            return true;
    			}
    			return false;
    		}
    	});
    	// The page is loaded only after the client is set, so its links are intercepted from the
    	// first load.
    	String EULA = Amuse.readRawTextFile(R.raw.contribute);
    	web.loadDataWithBaseURL(null, EULA, "text/html", "utf-8", null);

    	findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent(Amuse.getContext(), MainActivity.class);
				// Closing brings MainActivity forward with CLEAR_TOP and a one-second fade, then
				// finishes this screen.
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
    	// Counted in Analytics while started; onStop releases the reference.
    	Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/Contribute");
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	Analytics.decreaseReferenceCount();
    }
}
