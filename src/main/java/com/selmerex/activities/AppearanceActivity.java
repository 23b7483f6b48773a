/*
 * Lets the user pick one of five appearance presets and stores the choice in Config. On each
 * resume a background thread decodes the five preview drawables one at a time, downsampled to the
 * screen, and posts them to the UI thread. The first post builds the whole clickable list, and
 * each later post fills in one entry's thumbnail. onPause interrupts the thread and recycles the
 * list's images, so the next resume rebuilds the list. A click goes to saveTheme, which stores the
 * choice and either closes the screen or, on first run, opens the main screen.
 */
package com.selmerex.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WMenuBar;
import com.selmerex.widgets.WTheme;

public class AppearanceActivity extends WActivity
{
	/**
	 * Loader started by the latest onResume; onPause interrupts it and clears the reference.
	 */
	Thread themeLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appearance);
        ((WMenuBar)findViewById(R.id.menuBar)).setIcon(R.drawable.iconc_theme);
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Menu/Appearance");
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	Analytics.decreaseReferenceCount();
    }

    //
    // Update appearance theme list
    //
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Start in the waiting state: the message area shows and the scrolling list stays hidden
    	// until the UI post that builds the list swaps them.
    	findViewById(R.id.themeLoad).setVisibility(View.VISIBLE);
    	findViewById(R.id.themeExit).setVisibility(View.GONE);
    	findViewById(R.id.themeMessages).setVisibility(View.VISIBLE);
    	findViewById(R.id.themeScroll).setVisibility(View.GONE);

    	themeLoader = new Thread(new Runnable()
    	{
			public void run()
			{
				try
				{
					// Both arrays share the theme position 0 to 4, which is also the index
					// saveTheme receives on click.
					final int[] titleID = {
							R.string.appearance_theme_modern_list,
							R.string.appearance_theme_modern_icons,
							R.string.appearance_theme_classic_light_list,
							R.string.appearance_theme_classic_dark_list,
							R.string.appearance_theme_classic_icons
					};

					int[] resourceID = {
							R.drawable.theme_modern_list,
							R.drawable.theme_modern_icons,
							R.drawable.theme_classic_light_list,
							R.drawable.theme_classic_dark_list,
							R.drawable.theme_classic_icons
					};

					DisplayMetrics dm = new DisplayMetrics();
					((WindowManager)Amuse.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;

					// The loop stops early once onPause interrupts this thread; interruption is
					// checked before each decode and again after it.
					for (int x = 0; x < titleID.length && (Thread.currentThread().isInterrupted() == false); x++)
					{
						// Force clean
						System.gc();

						BitmapFactory.Options check = new BitmapFactory.Options();
						check.inJustDecodeBounds = true;
						// With inJustDecodeBounds set, only outWidth and outHeight are filled, so
						// the image size is known without allocating pixels.
						BitmapFactory.decodeResource(Amuse.getContext().getResources(), resourceID[x], check);

						int sampleSize = 1;
						// Double the sample size while both halved sides stay at or above the
						// larger screen side. Example: a 4000x3200 image on an 800x480 screen
						// gives 2 (2000x1600), then 4 (1000x800), then stops because 500 is below
						// 800, so inSampleSize is 4.
						while (((check.outWidth / 2) >= Math.max(screenWidth, screenHeight)) && ((check.outHeight / 2) >= Math.max(screenWidth, screenHeight)))
						{
							sampleSize *= 2;
							check.outWidth /= 2;
							check.outHeight /= 2;
						}

						// Force clean
						System.gc();

						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPurgeable = true;
						opt.inInputShareable = false;
						opt.inSampleSize = sampleSize;
						final Bitmap bitmap = BitmapFactory.decodeResource(Amuse.getContext().getResources(), resourceID[x], opt);

						if (Thread.currentThread().isInterrupted() == true)
							break;

						final int idDelegate = x;

						// Only the first decoded theme builds the list, and that post is queued
						// before its own thumbnail post, so later thumbnail runnables find their
						// entries by index.
						if (x == 0)
						{
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									try
									{
										// Entries a loader stopped by onPause still posted are replaced.
										((LinearLayout)findViewById(R.id.themeList)).removeAllViews();
										for (int x = 0; x < titleID.length; x++)
										{
											WTheme theme = new WTheme(Amuse.getContext());
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
											// Entries are 10dp apart with 20dp on the outer sides
											// of the first and last entry, and 25dp above and
											// below.
											lp.setMargins(Amuse.convertDip(x == 0 ? 20 : 10), Amuse.convertDip(25), Amuse.convertDip(x == 4 ? 20 : 10), Amuse.convertDip(25));
											theme.setLayoutParams(lp);

											final int xDelegate = x;
											theme.setOnClickListener(new View.OnClickListener()
											{
									            public void onClick(View v)
									            {
									            	saveTheme(xDelegate);
									            }
									        });

											// Every entry starts with its own title but the first
											// theme's bitmap, hidden; the thumbnail posts replace
											// the bitmap and show it.
											theme.setTheme(titleID[x], bitmap);
											theme.hideThumbnail();
											((LinearLayout)findViewById(R.id.themeList)).addView(theme);
										}

								    	findViewById(R.id.themeMessages).setVisibility(View.GONE);
								    	findViewById(R.id.themeScroll).setVisibility(View.VISIBLE);
									}
									catch (Exception e)
									{
									}
								}
							});
						}

						// Show the thumbnail of this theme in the list
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								try
								{
									// If the list has no child at this index, getChildAt returns
									// null and the resulting exception is swallowed, so this
									// update is dropped.
									WTheme theme = (WTheme)((LinearLayout)findViewById(R.id.themeList)).getChildAt(idDelegate);
									theme.setTheme(titleID[idDelegate], bitmap);
									theme.showThumbnail();
								}
								catch (Exception e)
								{
								}
							}
						});
					}
				}
				catch (Exception e)
				{
				}
			}
    	});

    	themeLoader.start();
    }

    @Override
    public void onPause()
    {
    	if (themeLoader != null)
    	{
    		try
    		{
    			themeLoader.interrupt();
    		}
    		catch (Exception e)
    		{
    		}
    	}
    	themeLoader = null;

    	// Runs after the loader is interrupted; onResume builds a new list anyway, so these views
    	// are not reused.
    	Amuse.recycleImages(findViewById(R.id.themeList));
		Amuse.unlinkViews(findViewById(R.id.themeList));

    	findViewById(R.id.themeLoad).setVisibility(View.GONE);
    	findViewById(R.id.themeExit).setVisibility(View.VISIBLE);
    	findViewById(R.id.themeMessages).setVisibility(View.VISIBLE);
    	findViewById(R.id.themeScroll).setVisibility(View.GONE);
    	super.onPause();
    }

    @Override
    public void onDestroy()
    {
		// The same cleanup for the whole layout, with a garbage collection requested after
		// recycling and again after unlinking.
		Amuse.recycleImages(findViewById(R.id.appearanceContainer));
    	System.gc();
    	super.onDestroy();
    	Amuse.unlinkViews(findViewById(R.id.appearanceContainer));
		System.gc();
    }

    //
	// Saves theme ID when user selects it from theme menu
	//
	// @param cur Theme index (0 = Modern list, 1 = Modern icons, 2 = Classic light list, 3 = Classic dark list, 4 = Classic dark icons)
	//
	public void saveTheme(int cur)
	{
		Config cfg = Config.getInstance();
		// Read before any writes: true only while the stored theme is still THEME_UNDEFINED, which
		// chooses between the two exits below.
		boolean firstRun = cfg.get("theme").equals(Integer.toString(Config.THEME_UNDEFINED));
		// The two values and the save happen under the Config monitor, as one step for any code
		// synchronizing on the same object.
		synchronized (cfg)
		{
			if ((cur == 0) || (cur == 1))
				cfg.set("theme", Integer.toString(Config.THEME_MODERN));
			else if (cur == 2)
				cfg.set("theme", Integer.toString(Config.THEME_CLASSIC_LIGHT));
			else
				cfg.set("theme", Integer.toString(Config.THEME_CLASSIC_DARK));

			// List mode is 1 only for indices 1 and 4; for example index 3 stores
			// THEME_CLASSIC_DARK with 0, and index 4 the same theme with 1.
			cfg.set("listMode", ((cur == 1) || (cur == 4)) ? "1" : "0");
			cfg.saveData();
		}
		MainActivity.reloadList = true;

		if (firstRun == false)
		{
			Toast.makeText(Amuse.getContext(), R.string.appearance_saved, 1337).show();
			finish();
		}
		else
		{
			// First run: open MainActivity with CLEAR_TOP and a fade, then finish, instead of just
			// returning to the previous screen.
			Intent intent = new Intent(Amuse.getContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
	        overridePendingTransition(R.anim.activity_fade_in_500, R.anim.activity_fade_out_500);
			finish();
		}
	}

	//
	// Gets theme ID from configuration
	//
	// @return Theme index (0 = Modern list, 1 = Modern icons, 2 = Classic light list, 3 = Classic dark list, 4 = Classic dark icons)
	//
	public static int getCurrentThemeID()
	{
		// Maps the stored pair back to the index saveTheme takes. An undefined theme, and any pair
		// not listed, such as classic light with list mode 1, yields 0.
		int cur = 0;
		int themeID = Integer.parseInt(Config.getInstance().get("theme"));
		int icons = Integer.parseInt(Config.getInstance().get("listMode"));
		if (themeID == Config.THEME_UNDEFINED)
			cur = 0;
		else if ((themeID == Config.THEME_MODERN) && (icons == 0))
			cur = 0;			// Modern list
		else if ((themeID == Config.THEME_MODERN) && (icons == 1))
			cur = 1;			// Modern icons
		else if ((themeID == Config.THEME_CLASSIC_LIGHT) && (icons == 0))
			cur = 2;			// Classic light
		else if ((themeID == Config.THEME_CLASSIC_DARK) && (icons == 0))
			cur = 3;			// Classic dark
		else if ((themeID == Config.THEME_CLASSIC_DARK) && (icons == 1))
			cur = 4;			// Classic dark icons
		return cur;
	}
}
