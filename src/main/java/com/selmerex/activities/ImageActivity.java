/*
 * Displays one row of the webservice_entries table at a time, chosen by matching its _id to
 * currentPos, and lets the user step through rows with the previous and next buttons. An image row
 * is rendered by filling an HTML template into a new WebView, and a YouTube row gets a tappable
 * WEntryYoutube view. Stepping past the first or last row finishes the activity with result 1 or 2
 * so the caller can change page. Loading is driven from onResume through the reloadEntry flag, and
 * each resume adds or removes a banner ad depending on timestamps stored in Config.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WBarItem;
import com.selmerex.widgets.WEntryImage;
import com.selmerex.widgets.WEntryYoutube;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.regex.Matcher;

public class ImageActivity extends WActivity implements AdListener
{
	/**
	 * 1-based _id of the row shown; it is compared with the row count to detect the ends.
	 */
	private int currentPos = 0;
	private int currentPage = 0;
	/**
	 * Set by onCreate so the first onResume loads the entry; loadEntry clears it, so later
	 * resumes, such as returning from GIFActivity, keep the current view.
	 */
	private boolean reloadEntry = false;
	private AdView adView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		
		Bundle extras = getIntent().getExtras();
		
		WBarItem b = (WBarItem)findViewById(R.id.btnPrevious);
		b.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Positions start at 1, so at position 1 there is no earlier row on this page;
				// going back is refused on page 1 or below, and otherwise result code 1 hands
				// control back to the caller.
				if(currentPos>1)
				{
					currentPos--;
					loadEntry();
				}
				else if(currentPage<=1)
				{
					Toast.makeText(Amuse.getContext(), R.string.action_impossible, 1337).show();	
				}
				else
				{
   		        	clearSingleItem();
					setResult(1, null);
					finish();
				}	
			}
		});
		
		b = (WBarItem)findViewById(R.id.btnNext);
		b.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				Config c = Config.getInstance();
				synchronized (c)
				{
					SQLiteDatabase db = c.getReadableDatabase();
					Cursor cur = db.rawQuery("select count(*) as `_id` from `webservice_entries`", new String[] {});
					int curCount = 0;
					if(cur.moveToFirst())
					{
						curCount = cur.getInt(cur.getColumnIndex("_id"));
					}
					if(!cur.isClosed())
					{
						cur.close();
					}
					db.close();
					
					// With 20 rows and currentPos 20, 21 > 20, so the activity ends with result
					// code 2 instead of loading a row; the count is read under the Config lock
					// like the other queries.
					if(currentPos+1>curCount)
					{
	   		        	clearSingleItem();
						setResult(2, null);
						finish();	
						return;
					}
				}
				currentPos++;
				loadEntry();
			}
		});
		
		currentPage = extras.getInt("currentPage");
		currentPos = extras.getInt("imagePosition");
		
		reloadEntry = true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Analytics.increaseReferenceCount();
	}
	
	@Override
	public void onStop()
	{
		destroyAds();
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
	
	@Override
	public void onDestroy()
	{
		// Bitmaps in the container are released while its views still exist; unlinking follows the
		// superclass teardown.
		Amuse.recycleImages(findViewById(R.id.imageContainer));
		System.gc();
		super.onDestroy();
		Amuse.unlinkViews(findViewById(R.id.imageContainer));
		System.gc();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		initAds();
		
		if(reloadEntry)
		{
			loadEntry();
		}
	}
	
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("currentPos", currentPos);
	}
	
	/**
	 * Android calls this after onStart and before onResume, so the restored position is the one
	 * loadEntry reads when the recreated activity resumes.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		currentPos = savedInstanceState.getInt("currentPos");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	public void clearSingleItem()
	{
        LinearLayout data = (LinearLayout)findViewById(R.id.singleItem);
        if (data != null)
        {
	        for(int x=0;x<data.getChildCount();x++)
	        {
	        	View child = data.getChildAt(x);
	        	if (child instanceof WEntryImage)
	        	{
	        		WEntryImage w = (WEntryImage)child;
	        		w.clearImage();
	        	}
	        }
			data.removeAllViews();
			System.gc();
        }
        
	}
	
	public void loadEntry()
	{
		reloadEntry = false;
		
		LinearLayout webWrapper = (LinearLayout)findViewById(R.id.webViewWrapper);
		LinearLayout singleItem = (LinearLayout)findViewById(R.id.singleItem);
		LinearLayout singleItemWrapper = (LinearLayout)findViewById(R.id.singleItemWrapper);
		WBarItem btnPage = (WBarItem)findViewById(R.id.btnPage);
		
		// Read entry details
		boolean foundEntry = false;
		WebServiceEntry entry = new WebServiceEntry();
		Config c = Config.getInstance();
		synchronized (c)
		{
			SQLiteDatabase db = c.getReadableDatabase();
			Cursor cur = db.rawQuery("select * from `webservice_entries` where `_id`=" + currentPos + " limit 1", new String[] {});
			if (cur.moveToFirst())
			{
				foundEntry = true;
				entry.loadFromCursor(cur);
			}
			if (!cur.isClosed())
			{
				cur.close();
			}
			db.close();
		}
		
		// If no row has this _id, the activity closes without setting a result.
		if (!foundEntry)
		{
			finish();
		}
		else
		{
			int totalCount = 0;
			synchronized (c)
			{
				SQLiteDatabase db = c.getReadableDatabase();
				Cursor cur = db.rawQuery("select count(*) as `_id` from `webservice_entries`", new String[] {});
				if (cur.moveToFirst())
				{
					totalCount = cur.getInt(cur.getColumnIndex("_id"));
				}
				if (!cur.isClosed())
				{
					cur.close();
				}
				db.close();
			}
			// The title reads position/total (page), e.g. "5/20 (3)" for row 5 of 20 on page 3.
			btnPage.setTitle(Integer.toString(currentPos) + "/" + Integer.toString(totalCount) + " (" + Integer.toString(currentPage) + ")");
			
			// An image entry gets a fresh WebView and a YouTube entry its thumbnail. Any other
			// type leaves the single-item area empty.
			if(entry.type == WebServiceEntry.TYPE_IMAGE)
			{
				// The old WebView is detached and destroyed before a new one is built, so only one
				// WebView lives in the wrapper.
				WebView previous = (WebView)webWrapper.getChildAt(0);
				webWrapper.removeAllViews();
				if(previous != null) previous.destroy();
				singleItemWrapper.setVisibility(View.GONE);
				webWrapper.setVisibility(View.VISIBLE);
				
				WebView web = new WebView(Amuse.getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				web.setLayoutParams(params);
				web.getSettings().setJavaScriptEnabled(true);
				web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				web.getSettings().setPluginsEnabled(true);
				web.getSettings().setSupportMultipleWindows(false);
				web.getSettings().setSavePassword(false);
				web.getSettings().setBuiltInZoomControls(true);
				
				web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				
				web.getSettings().setUseWideViewPort(true);
				web.getSettings().setLoadWithOverviewMode(true);
				web.setBackgroundColor(0xff000000);
				webWrapper.addView(web);
				
				// The URL is HTML-encoded for the template and passed through quoteReplacement, so
				// a $ or \ in it is copied literally rather than read as a group reference by
				// replaceAll.
				String x = Amuse.readRawTextFile(R.raw.image).replaceAll("\\{IMAGE_URL\\}", Matcher.quoteReplacement(TextUtils.htmlEncode(entry.imageUrl)));
				web.loadDataWithBaseURL(null, x, "text/html", "utf-8", null);
				
				// Show animated gif warning if necessary
				Boolean isAnimatedGif = false;
	        	// The check ignores case, so both "a.GIF" and "a.gif?size=2" count as GIFs.
	        	if(entry.imageUrl.toLowerCase().endsWith(".gif") || entry.imageUrl.toLowerCase().contains(".gif?"))
	        	{
	        		isAnimatedGif = true;
	        	}
	        	
	        	if(isAnimatedGif)
	        	{
					// First time is zero
					if(Config.getInstance().get("gifWindow").equals("0"))
					{
						// Storing "1" and saving at once means the GIF notice opens only the first
						// time; the standalone extra makes GIFActivity show its menu.
						Config.getInstance().set("gifWindow", "1");
						Config.getInstance().saveData();
						
						Intent intent = new Intent(Amuse.getContext(), GIFActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("standalone", true);
						startActivity(intent);
					}	        		
	        	}
			}
			else
			{
				clearSingleItem();
				webWrapper.setVisibility(View.GONE);
				singleItemWrapper.setVisibility(View.VISIBLE);
				
				if(entry.type == WebServiceEntry.TYPE_YOUTUBE)
				{
					final WEntryYoutube entryUI = new WEntryYoutube(Amuse.getContext());
					entryUI.setEntry(entry);
					entryUI.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{
							// getVideoIntent may return null, in which case the tap does nothing.
							Intent i = entryUI.getVideoIntent();
							if(i!=null)
							{
								startActivity(i);
							}
						}
					});
					singleItem.addView(entryUI);
				}
			}
		}
	}
	
	public void initAds()
	{
		// Hide ads
		long curTime = System.currentTimeMillis();
		// lastAdClick holds the millisecond time that onLeaveApplication stored, or 0 when no
		// click is pending; Long.parseLong throws if the stored text is not a number.
		long adClick = Long.parseLong(Config.getInstance().get("lastAdClick"));
		if(adClick>0)
		{
			// An ad was clicked
			if((curTime-adClick)>=Amuse.getAdViewTime())
			{
				Analytics.trackAdvertisement("ImageActivity"); // If ad view time has been reached, count as ad click
				Config.getInstance().set("lastAd", Long.toString(System.currentTimeMillis()));
			}
			
			// A long enough absence restarts the hide period by setting lastAd to now; either way
			// the pending click is cleared, so it is counted at most once.
			Config.getInstance().set("lastAdClick", "0");
			Config.getInstance().saveData();
		}
		
		long lastAd = Long.parseLong(Config.getInstance().get("lastAd"));
		long hideTime = Amuse.getAdTime();
		// Ads stay hidden for hideTime ms after lastAd: with hideTime 60000 and lastAd 10000 ms
		// ago, 10000 < 60000 removes any banner; otherwise a banner is created only if none
		// exists.
		if((curTime-lastAd)<hideTime)
		{
			destroyAds();
		}
		else if(adView==null)
		{
			adView = new AdView(this, AdSize.BANNER, Amuse.getAdPublisherID());
	    	((LinearLayout)findViewById(R.id.imageMenu)).addView(adView);
	    	
	    	AdRequest ar = new AdRequest();
	    	adView.setAdListener(this);
	    	adView.loadAd(ar);
		}
	}
	
	public void destroyAds()
	{
		// Removing the banner from its parent and nulling the field lets initAds build a fresh one
		// on the next resume; onStop calls this, so no banner outlives a visible period.
		if(adView!=null)
		{
			((LinearLayout)adView.getParent()).removeView(adView);
			adView.stopLoading();
			adView.destroy();
			adView = null;
			System.gc();
		}
	}
	
	public void onDismissScreen(Ad arg0) {}
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}
	public void onLeaveApplication(Ad arg0)
	{
		// Records when the app was left through an ad; initAds compares this with the return time
		// to decide whether it counts as a click.
		Config.getInstance().set("lastAdClick", Long.toString(System.currentTimeMillis()));
		Config.getInstance().saveData();
	}
	public void onPresentScreen(Ad arg0) {}
	public void onReceiveAd(Ad arg0) {}	
}
