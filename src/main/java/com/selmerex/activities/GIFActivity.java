package com.selmerex.activities;

import android.content.Intent;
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

public class GIFActivity extends WActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif);
		
		// Show the menu only when started standalone
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the key check is guarded; only
		// the presence of the key matters, not its value.
		if(extras!=null)
		{
			if(extras.containsKey("standalone"))
			{
				findViewById(R.id.gifMenu).setVisibility(View.VISIBLE);
			}
		}

		((WMenuBar)findViewById(R.id.menuBar)).setIcon(R.drawable.iconc_gif);
		
		WebView web = ((WebView)findViewById(R.id.webView));
		
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setPluginsEnabled(false);
		web.getSettings().setSupportMultipleWindows(false);
		web.getSettings().setSavePassword(false);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		web.setHorizontalScrollBarEnabled(false);
		web.setBackgroundColor(0xff2E2E2E);

		web.setWebViewClient(new WebViewClient()
		{
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		        boolean ret = false;
		        if (url != null && url.startsWith("amuse://"))
		        {
		            ret = true;
		            String marketLink = "https://market.android.com/details?id=" + Amuse.getContext().getPackageName();
		            if(url.contains("market"))
		            {
		            	// Open the market page of this app
		            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ Amuse.getContext().getPackageName()));
		            	startActivity(i); 
		            }
		        }
		        return ret;
		    }
		});		
		
		String html = Amuse.readRawTextFile(R.raw.gif);
		web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		
		findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/GIF");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
}
