/*
 * Shows one web-service entry as a title, an info line and an image that loads asynchronously,
 * with retries and fallback URLs. setEntry resets the view and starts tryLoadImage, which counts
 * attempts, picks the URL and hands a new WEntryImageLoader to ImageLoader. Most loader callbacks
 * post back through entryHandler and update views only while the view is not cleared. Most also
 * require their loader to still be currentLoader, so results of an earlier entry or attempt cannot
 * overwrite the current one.
 */
package com.selmerex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Config;
import com.selmerex.ImageLoader;
import com.selmerex.R;
import com.selmerex.webservices.WebServiceEntry;

import java.util.ArrayList;

/**
 * Customized view used to show an image with different configurations (ie. loading, failed,
 * etc.)
 * 
 * @package			amuse
 * @subpackage		widgets
 */
public class WEntryImage extends LinearLayout
{
	/**
	 * Loads begun for the current entry; setEntry resets it to 0 and tryLoadImage stops starting
	 * loads at 5.
	 */
	private int loadAttempts = 0;
	private String loadUrl = "";
	/**
	 * Held in reverse order, so the next fallback is always taken from the end of the list.
	 */
	public ArrayList<String> loadUrlFallback = new ArrayList<String>();
	/**
	 * Handler bound to the thread that constructs the view; loader callbacks post through it
	 * before touching views.
	 */
	private Handler entryHandler = new Handler();
	/**
	 * Private and only ever set to true, in clearImage, so once cleared no retry or callback
	 * changes this view again.
	 */
	private boolean isCleared = false;
	/**
	 * The loader of the latest attempt. Results of any earlier loader are ignored.
	 */
	private WEntryImageLoader currentLoader = null;
	

	//======================================================================================================================
	// CONSTRUCTORS & EVENTS
	//======================================================================================================================	
 	
	public WEntryImage(Context context)
	{
		super(context);
		initialize();
	}
	
	public WEntryImage(Context context, AttributeSet attr)
	{
		super(context, attr);
		initialize();
	}
	
	//======================================================================================================================
	// METHODS
	//======================================================================================================================	

	/**
	 * Sets the entry for the row (title/info)
	 * @param entry
	 */
	public void setEntry(WebServiceEntry entry)
	{
		// Title
		if(entry.title.length() == 0)
		{
			TextView tv = (TextView)findViewById(R.id.rowTitle);
			tv.setVisibility(View.VISIBLE);
			tv.setText("");
		}
		else
		{
			TextView tv = (TextView)findViewById(R.id.rowTitle);
			tv.setVisibility(View.VISIBLE);
			tv.setText(entry.title);
		}
		
		// Info
		TextView info = (TextView)findViewById(R.id.rowInfo);
		if(entry.info.length() > 0)
		{
			info.setVisibility(View.VISIBLE);
			info.setText(entry.info);
		}
		else
		{
			info.setVisibility(View.VISIBLE);
			info.setText("");
		}
		
		// Image
		ImageView view = (ImageView)findViewById(R.id.rowImage);
		// Hide the previous image and show the loading state until a callback for the current
		// loader arrives.
		findViewById(R.id.rowImageWrapper).setVisibility(View.GONE);
		findViewById(R.id.rowLoading).setVisibility(View.VISIBLE);
		
		// Reset overlay, switch to default image
		setOverlay(0);
		
		// Add GIF overlay
		if(Config.getInstance().get("markGif").equals("1"))
		{
			// Matches a plain ".gif" ending and also ".gif?" followed by a query string, ignoring
			// case.
			if(entry.imageUrl.toLowerCase().endsWith(".gif") || entry.imageUrl.toLowerCase().contains(".gif?"))
				setOverlay(R.string.play_gif);
		}
		
		// Add images
		this.loadAttempts = 0;
		this.loadUrl = entry.imageUrl;
		this.loadUrlFallback.clear();
		// Reversed copy: fallbacks [A, B] become [B, A], so removing from the end yields A first,
		// then B.
		for(int x = entry.imageUrlFallback.size() - 1; x >= 0; x--)
				this.loadUrlFallback.add(entry.imageUrlFallback.get(x));
		
		// Load
		tryLoadImage();
	}
	
	/**
	 * Try to load the image we're set to, upto 5 times
	 */
	public void tryLoadImage()
	{
		// Try to load image
		if(isCleared == false)
		{
			// After five loads have been started and the last one failed, show the failed icon and
			// text and start no further load.
			if(loadAttempts >= 5)
			{
				findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				findViewById(R.id.loadingIcon).setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.loadingIcon)).setImageResource(R.drawable.iconc_failed);
				((TextView)findViewById(R.id.loadingText)).setText(R.string.browse_image_loading_failed);
			}
			else
			{
				loadAttempts++;
				
				findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				findViewById(R.id.loadingIcon).setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.loadingIcon)).setImageResource(R.drawable.iconc_queue);
				
				// The first attempt uses entry.imageUrl; each retry swaps in the next fallback if
				// any remain, else repeats the last URL. With fallbacks [A, B]: attempt 1 loads
				// imageUrl, 2 loads A, 3 loads B, 4 and 5 load B again.
				if(loadAttempts == 1)
				{
					((TextView)findViewById(R.id.loadingText)).setText(R.string.browse_image_loading);
				}
				else
				{
					((TextView)findViewById(R.id.loadingText)).setText(R.string.browse_image_loading_retry);
					
					if(this.loadUrlFallback.size() > 0)
					{
						loadUrl = this.loadUrlFallback.get(this.loadUrlFallback.size() - 1);
						this.loadUrlFallback.remove(this.loadUrlFallback.size() - 1);
					}
				}

				// A new loader per attempt makes every earlier loader stale; the callbacks compare
				// themselves with currentLoader.
				currentLoader = new WEntryImageLoader();
				ImageLoader.getInstance().loadImage(loadUrl, currentLoader);
			}
		}
	}
	
	/**
	 * Sets the image overlay
	 * 
	 * note: use 0 for no overlay
	 */
	public void setOverlay(int resourceID)
	{
		if(resourceID == 0)
			findViewById(R.id.overlay).setVisibility(View.GONE);
		else
		{
			((TextView)findViewById(R.id.overlayText)).setText(resourceID);
			findViewById(R.id.overlay).setVisibility(View.VISIBLE);
		}
	}
	
	/** 
	 * Clear image
	 */
	public void clearImage()
	{
		// Set first, so any callback already posted sees it when it runs and skips its view
		// updates.
		isCleared = true;
		
		ImageView img = (ImageView)this.findViewById(R.id.rowImage);
		Drawable drawable = img.getDrawable();
		
		// Detaches the old drawable's callback before the image view drops it.
		if(drawable != null)
			drawable.setCallback(null);
		
		img.setImageBitmap(null);
	}
	
	//======================================================================================================================
	// PRIVATE METHODS
	//======================================================================================================================
	
	/**
	 * Initialize
	 */
	protected void initialize()
	{
		inflate(this.getContext(), R.layout.entry_image, this);
	}
	
	/**
	 * Image loader class
	 *
	 */
	public class WEntryImageLoader implements ImageLoader.OnLoaderEvent
	{
		/**
		 * Loading the image has started (download/cache)
		 */
		@Override
		public void onImageStarted()
		{
			try
			{
				// Callbacks may arrive on another thread; posting runs the view change on the
				// handler's thread.
				entryHandler.post(new Runnable() {
	
					@Override
					public void run()
					{
						try
						{
							if(isCleared == false)
							{
								findViewById(R.id.loadingIcon).setVisibility(View.GONE);
								findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.loadingText)).setText(R.string.browse_image_loading_progress);
							}
						}
						catch (Exception e) {}
					}
				});
			}
			catch(Exception e) {}
		}

		/**
		 * The image was loaded successfully. Set the image view.
		 * @param bitmap
		 */
		@Override
		public void onImageLoaded(final Bitmap bitmap)
		{
			try
			{
				entryHandler.post(new Runnable() {
	
					@Override
					public void run()
					{
						try
						{
							// Skip if the view was cleared, a newer attempt has started, or the
							// bitmap was recycled before this post ran.
							if(isCleared == false && currentLoader == WEntryImageLoader.this && !bitmap.isRecycled())
							{
								findViewById(R.id.rowLoading).setVisibility(View.GONE);
								((ImageView)findViewById(R.id.rowImage)).setImageBitmap(bitmap);
								findViewById(R.id.rowImageWrapper).setVisibility(View.VISIBLE);
							}
						}
						catch(Exception e) {}
					}
					
				});
			}
			catch(Exception e) {}
		}
		
		/**
		 * Loading the image failed (download/cache)
		 */
		@Override
		public void onImageFailed()
		{
			try
			{
				entryHandler.post(new Runnable() {
	
					@Override
					public void run()
					{
						// Each failure of the latest attempt schedules the next attempt. Once the
						// limit is reached, tryLoadImage only shows the failed state.
						if(currentLoader == WEntryImageLoader.this)
							tryLoadImage();
					}
				});
			}
			catch(Exception e) {}
		}

		/**
		 * The image was loaded successfully from cache. Set the image view.
		 * @param bitmap
		 */
		@Override
		public void onImageCached(final Bitmap bitmap)
		{
			try
			{
				// This callback changes views directly on the calling thread and does not compare
				// itself with currentLoader.
				if(isCleared == false && !bitmap.isRecycled())
				{
					findViewById(R.id.rowLoading).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.rowImage)).setImageBitmap(bitmap);
					findViewById(R.id.rowImageWrapper).setVisibility(View.VISIBLE);
				}
			}
			catch(Exception e) {}
		}

		@Override
		public void onImageTooLarge()
		{
			try
			{
				entryHandler.post(new Runnable() {
	
					@Override
					public void run()
					{
						try
						{
							// A too-large image ends loading with a placeholder and overlay text;
							// no retry is scheduled.
							if(isCleared == false && currentLoader == WEntryImageLoader.this)
							{
								findViewById(R.id.rowLoading).setVisibility(View.GONE);
								
								((ImageView)findViewById(R.id.rowImage)).setImageResource(R.drawable.image_too_large);
								findViewById(R.id.rowImageWrapper).setVisibility(View.VISIBLE);
								
								setOverlay(R.string.image_too_large);
							}
						}
						catch (Exception e) {}
					}
					
				});
			}
			catch(Exception e) {}
		}
	}
}
