/*
 * Builds the main screen: a favourites section and a section of all services that are not hidden,
 * each drawn as rows or as an icon grid depending on the theme and listMode settings in Config. It
 * also runs a banner ad, an ad-info notice and a rate prompt, all timed from timestamps kept in
 * Config. onCreate sets reloadList and may schedule the rate prompt. onResume sets up ads and the
 * background, and rebuilds the sections only while reloadList is true. Tapping a service opens
 * BrowseActivity and remembers the tapped view in progressView, which onStop clears. A long press
 * stores selectedServiceID, which the context-menu handlers read when clicked.
 */
package com.selmerex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.ImageLoader;
import com.selmerex.R;
import com.selmerex.webservices.WebService;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WAlertDialog;
import com.selmerex.widgets.WBarItem;
import com.selmerex.widgets.WContextMenu;
import com.selmerex.widgets.WContextMenuItem;
import com.selmerex.widgets.WHeader;
import com.selmerex.widgets.WIcon;
import com.selmerex.widgets.WListRowItem;
import com.selmerex.widgets.WMenuBar;
import com.selmerex.widgets.WServiceRowItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends WActivity implements AdListener {
	
	/**
	 * Set true in onCreate and cleared by onResume, which rebuilds both sections only while it is
	 * true. Because it is static, one flag is shared by every instance of the class.
	 */
	public static boolean reloadList = false;
	/**
	 * True from the moment onCreate schedules the rate prompt until one of its three buttons is
	 * pressed. The ad-info runnable reads it before showing its own dialog.
	 */
	public static boolean dialogRateShowing = false;
	
	/**
	 * Service whose context menu was opened, set on long press. It is saved and restored with the
	 * instance state, so the menu items still act on the same service after the activity is
	 * recreated.
	 */
	public int selectedServiceID = 0;
	
	/**
	 * Banner created lazily by initAds; null means no banner is attached. destroyAds and
	 * onConfigurationChanged cast its parent to LinearLayout, which holds because it is only ever
	 * added to LinearLayouts.
	 */
	private AdView adView = null;
	
	/**
	 * IDs passed to showDialog and switched on in onCreateDialog.
	 */
	public static final int DIALOG_CONTEXT_ALL = 1;
	public static final int DIALOG_CONTEXT_FAVOURITE = 2;
	public static final int DIALOG_AD_INFO = 3;
	public static final int DIALOG_RATE = 4;
	
	/**
	 * Delayed worker that shows the ad-info dialog. A non-null value stops initAds from starting a
	 * second one, and onPause interrupts and clears it so a later resume can start a fresh one.
	 */
	Thread adInfoThread = null;
	
	/**
	 * Row or icon whose progress indicator was turned on by a tap in buildContextMenu. onStop
	 * hides that indicator and resets the field to null.
	 */
	public View progressView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		
		reloadList = true;
		
		// Both settings are parsed as numbers. The prompt needs at least 15 runs and the current
		// time past nextRateDialog; for example, runCount 15 with nextRateDialog 0 schedules it.
		int runCount = Integer.parseInt(Config.getInstance().get("runCount"));
		long nextRateDialog = Long.parseLong(Config.getInstance().get("nextRateDialog"));
		if (System.currentTimeMillis() > nextRateDialog && runCount >= 15) {
			
			// Set before posting, so the ad-info check, which fires 2000 ms after onResume,
			// already sees true even though the prompt itself appears at 1500 ms.
			dialogRateShowing = true;
			
			Handler handler = new Handler();
		    // Posted on this thread's Handler with a 1500 ms delay; any exception from showDialog
		    // is caught and ignored.
		    handler.postDelayed(new Runnable() {
		    	public void run() {
		    		try {
		    			MainActivity.this.showDialog(MainActivity.DIALOG_RATE);
		    		} catch (Exception ex) {
		    			
		    		}
		    	}
		    }, 1500);
			
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each start raises the Analytics reference count by one, and the matching onStop lowers
		// it again.
		Analytics.increaseReferenceCount();
      	Analytics.getInstance().trackPageView("/Main");
	}
	
	@Override
	public void onStop() {
		// The background bitmap is recycled and the banner destroyed while stopping; onResume sets
		// the background again through initBackground and rebuilds ads through initAds.
		Amuse.recycleImageView((ImageView) findViewById(R.id.mainBG));
		System.gc();
		
		destroyAds();
		super.onStop();
		
		Analytics.decreaseReferenceCount();
		
		// The field may hold any of the three view types, so each type is tested separately. This
		// way returning from BrowseActivity does not leave a progress indicator showing.
		if (progressView != null) {
			if (progressView instanceof WListRowItem) {
				((WListRowItem) progressView).hideProgress();
			}
			if (progressView instanceof WServiceRowItem) {
				((WServiceRowItem) progressView).hideProgress();
			}
			if (progressView instanceof WIcon) {
				((WIcon) progressView).hideProgress();
			}
			progressView = null;
		}
	}
	
	/**
	 * With no favourites the wrapper is only hidden. Otherwise its old children are removed before
	 * one new section is added, so calling this again after a favourite toggle does not duplicate
	 * rows.
	 */
	public void loadFavouritesList() {
		ArrayList<WebService> fav = WebService.getFavouritesSorted();
		
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.favWrapper);
		
		if (fav.size() == 0) {
			wrapper.setVisibility(View.GONE);
		} else {
			wrapper.setVisibility(View.VISIBLE);
			wrapper.removeAllViews();
			
			wrapper.addView(createServiceLayout(R.string.main_fav, fav, true));
		}
	}
	
	/**
	 * Works in two phases. First, a nonzero lastAdClick (written by onLeaveApplication) is counted
	 * as an ad visit if the user stayed away at least getAdViewTime, which also sets lastAd to
	 * now. lastAdClick is then reset to 0 either way, so the visit is counted only once. Second,
	 * ads stay hidden until getAdTime has passed since lastAd; after that a banner is created if
	 * none exists.
	 */
	public void initAds() {
		long curTime = System.currentTimeMillis();
		
		// google analytics track ad visit views
		long lastClick = Long.parseLong(Config.getInstance().get("lastAdClick"));
		if (lastClick > 0) {
			if (curTime - lastClick >= Amuse.getAdViewTime()) {
				Analytics.trackAdvertisement("MainActivity");
				Config.getInstance().set("lastAd", Long.toString(System.currentTimeMillis()));
			}
			Config.getInstance().set("lastAdClick", "0");
			Config.getInstance().saveData();
		}
		
		long lastAd = Long.parseLong(Config.getInstance().get("lastAd"));
		long hideTime = Amuse.getAdTime();
		
		if (curTime - lastAd < hideTime) {
			destroyAds();
		} else {
			if (adView == null) {
				adView = new AdView(this, AdSize.BANNER, Amuse.getAdPublisherID());
				
				// Portrait puts the banner at index 0 of mainWrapper, so it sits on top; landscape
				// appends it to topRight. onConfigurationChanged makes the same choice.
				if (getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
					((LinearLayout) findViewById(R.id.mainWrapper)).addView(adView, 0);
				} else {
					((LinearLayout) findViewById(R.id.topRight)).addView(adView);
				}
				// The listener is needed so that onLeaveApplication can record lastAdClick when an
				// ad takes the user out of the app.
				adView.setAdListener(this);
				AdRequest ar = new AdRequest();
				adView.loadAd(ar);
			}
			
			// Both values are computed in int arithmetic before widening to long. The 14-day
			// product, 1,209,600,000 ms, is below Integer.MAX_VALUE, so it does not overflow.
			long adInstallDelay = 1000 * 60 * 60 * 24; // 1 day
			long adRemindTime = 1000 * 60 * 60 * 24 * 14; // 14 days
			long lastRemind = Long.parseLong(Config.getInstance().get("adInfo"));
			long installTime = Long.parseLong(Config.getInstance().get("installTime"));
			
			// The notice needs an install more than one day old and a last reminder (adInfo) more
			// than 14 days old. It is only reached in the branch where ads are being shown.
			if (System.currentTimeMillis() - installTime > adInstallDelay) {
				if (System.currentTimeMillis() - lastRemind > adRemindTime) {
					if (adInfoThread == null) {
						adInfoThread = new Thread(new Runnable()
							{
								public void run()
								{
									try {
										// Sleeps 2000 ms off the UI thread, then posts to it. An
										// interrupt from onPause during the sleep throws, the
										// exception is caught here, and so no dialog is posted.
										Thread.sleep(2000);
										MainActivity.this.runOnUiThread(new Runnable() {
											public void run() {
												try {
													// The ad info dialog is not shown while a rate
													// dialog is pending or open.
													if (dialogRateShowing == false) {
														MainActivity.this.showDialog(DIALOG_AD_INFO);
													}
												} catch (Exception ex) {
													
												}
											}
										});
					  					
									} catch (Exception ex ) {
									
									}
								}
							});
						adInfoThread.start();
					}
				}
			}
			
		}
	}
	
	/**
	 * The old bitmap is cleared first so it can be freed before the new one loads. Classic themes
	 * stretch a repeating image, while the modern theme center-crops artwork. Any other theme
	 * value leaves the image empty.
	 */
	public void initBackground() {
		int theme = Integer.parseInt(Config.getInstance().get("theme"));
		
		ImageView imgBG = ((ImageView) findViewById(R.id.mainBG));
		if (imgBG != null) {
			imgBG.setImageBitmap(null);
			
			if (theme == Config.THEME_CLASSIC_LIGHT || theme == Config.THEME_CLASSIC_DARK) {
				System.gc();
				
				imgBG.setScaleType(ImageView.ScaleType.FIT_XY);
				imgBG.setImageResource(R.drawable.bg_repeat);
				
			} else if (theme == Config.THEME_MODERN) {
				// Takes ImageLoader's two locks in the order lock1 then lock2 while setting the
				// artwork; any other code that holds both must take them in the same order, or the
				// two threads can deadlock.
				synchronized(ImageLoader.getInstance().processingLock1) {   
			        synchronized(ImageLoader.getInstance().processingLock2) {  
						System.gc();
						
						imgBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imgBG.setImageResource(Amuse.getArtworkBGResource());
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing when no banner exists, so both onStop and initAds can call it. The banner is
	 * detached from its parent before being destroyed, and nulling the field lets initAds build a
	 * new one.
	 */
	public void destroyAds() {
		if (adView != null) {
			((LinearLayout) adView.getParent()).removeView(adView);
			adView.stopLoading();
			adView.destroy();
			adView = null;
			System.gc();
		}
	}
	
	/**
	 * Reapplies the background for the new configuration and moves the existing banner with the
	 * same portrait/landscape rule as initAds. No new ad is requested.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		initBackground();
		
		if (adView != null) {
			((LinearLayout) adView.getParent()).removeView(adView); // hide ad
			if (getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
				((LinearLayout) findViewById(R.id.mainWrapper)).addView(adView, 0); // show ad
			} else {
				((LinearLayout) findViewById(R.id.topRight)).addView(adView); // show ad
			}
		}
    }
	
	/**
	 * Images are recycled before super.onDestroy, and the view tree is unlinked after it.
	 */
	public void onDestroy() {
		Amuse.recycleImages(findViewById(R.id.mainContainer));
		System.gc();
		
		super.onDestroy();
		
		Amuse.unlinkViews(findViewById(R.id.mainContainer));
		System.gc();
	}
	
	@Override
    public void onResume() {
        // Every resume drops pending image loads and deletes cache files before ads, the menu bar
        // and the background are set up.
        super.onResume();
      
        // clear loading queue
        ImageLoader.getInstance().clearQueue();
        
        // clear cache files
        Amuse.deleteCache();
        System.gc();
        
        initAds();
        
		int theme = Integer.parseInt(Config.getInstance().get("theme"));
		
        WMenuBar menu = (WMenuBar) findViewById(R.id.menuBar);
        menu.setIcon(R.drawable.application_icon);
        
        if (theme == Config.THEME_CLASSIC_LIGHT || theme == Config.THEME_CLASSIC_DARK) {
        	// Opaque bar for the classic themes, translucent (160/255) for the modern one.
        	menu.getBackground().setAlpha(255);
        } else if (theme == Config.THEME_MODERN) {
        	menu.getBackground().setAlpha(160);
        }
        
        // change background
        initBackground();
        
        // The flag is cleared first, so later resumes, such as returning from BrowseActivity, keep
        // the views already built.
        if (reloadList == true) {
        	reloadList = false;
        	
        	// fav
        	loadFavouritesList();
        	
        	// /fav  
        	  
        	// hidden
        	HashMap<Integer, Boolean> hiddenData = new HashMap<Integer, Boolean>();
    		
    		Config cfg = Config.getInstance();
            // Reads hidden service IDs while holding the Config instance's monitor. Each row's _id
            // becomes a key, so duplicate rows collapse, and the cursor and database are closed
            // before the block ends.
            synchronized(cfg) {
            	SQLiteDatabase db = cfg.getReadableDatabase();  
            	Cursor cur = db.rawQuery("select * from `hidden_websites`", new String[] {});

            	if (cur.moveToFirst()) {
            		do {
            			hiddenData.put(cur.getInt(cur.getColumnIndex("_id")), true);
            		} while (cur.moveToNext()); 
            	}
            	
            	if (!cur.isClosed()) cur.close();
            	db.close();
        	}
            // /hidden
            
            // all
            ArrayList<WebService> list = new ArrayList<WebService>();
            // The filter keeps the getAllSorted order, so each section below shows services in
            // that order.
            ArrayList<WebService> orgList = WebService.getAllSorted();
        	for (WebService entry : orgList) {
        		if (!hiddenData.containsKey(entry.getServiceID())) {
        			list.add(entry);
        		}
        	}
    		
        	LinearLayout all = (LinearLayout) findViewById(R.id.allWrapper);
        	all.removeAllViews();
        	
        	// A listGroup of "0" gives one flat list. Otherwise services are grouped by the four
        	// languages, services with any other language value are left out, and empty groups get no
        	// section.
        	if (Config.getInstance().get("listGroup").equals("0")) {
        		// If every service is hidden, the all area stays empty.
        		if (list.size() > 0) {
        			all.addView(createServiceLayout(R.string.main_list, list, false));
        		}
        	} else {
        		ArrayList<WebService> serviceEN = new ArrayList<WebService>();
        		ArrayList<WebService> servicePL = new ArrayList<WebService>();
        		ArrayList<WebService> serviceDE = new ArrayList<WebService>();
        		ArrayList<WebService> serviceHU = new ArrayList<WebService>();
        		
        		// Example: services tagged EN, HU, EN give an EN section with two rows, then an HU
        		// section with one. Sections always come in EN, PL, DE, HU order, whatever the
        		// order of the list.
        		for (int x = 0; x < list.size(); x++) {
        			WebService srv = list.get(x);
        			
        			int lang = srv.getLanguage();
        			if (lang == WebService.LANG_EN) {
        				serviceEN.add(srv);
        			} else if (lang == WebService.LANG_PL) {
        				servicePL.add(srv);
        			} else if (lang == WebService.LANG_DE) {
        				serviceDE.add(srv);
        			} else if (lang == WebService.LANG_HU) {
        				serviceHU.add(srv);
        			}
        		}
        		
        		if (serviceEN.size() > 0) {
        			all.addView(createServiceLayout(R.string.main_group_en, serviceEN, false));
    			}
        		if (servicePL.size() > 0) {
        			all.addView(createServiceLayout(R.string.main_group_pl, servicePL, false));
    			}
        		if (serviceDE.size() > 0) {
        			all.addView(createServiceLayout(R.string.main_group_de, serviceDE, false));
    			}
        		if (serviceHU.size() > 0) {
        			all.addView(createServiceLayout(R.string.main_group_hu, serviceHU, false));
    			}
        	}
        	// /all
        }
	}
	
	/**
	 * Called through showDialog and returns null for unknown IDs. Activity caches a dialog per ID,
	 * so the handlers read selectedServiceID at click time instead of capturing it, which keeps a
	 * reused menu acting on the latest long-pressed service.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		
		case DIALOG_CONTEXT_ALL:
			final WContextMenu menu = new WContextMenu(this);
			result = menu;
			
			WContextMenuItem itView = new WContextMenuItem(Amuse.getContext());
			itView.setTitle(R.string.main_context_view);
			itView.setIcon(R.drawable.icon_forward);
			itView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu.dismiss();
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Opens the service's base URL in whatever app handles ACTION_VIEW.
					i.setData(Uri.parse(WebService.getService(selectedServiceID).createBaseUrl()));
					startActivity(i);
				}
			});
			
			WContextMenuItem itFav = new WContextMenuItem(Amuse.getContext());
			itFav.setTitle(R.string.main_context_fav);
			itFav.setIcon(R.drawable.icon_fav);
			itFav.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu.dismiss();
					
					// Only the favourites section is rebuilt right away; the all section stays as
					// it is until the next rebuild.
					Amuse.setFavourite(selectedServiceID, true);
					Toast.makeText(Amuse.getContext(), R.string.main_context_fav_ok, 1337).show();

					loadFavouritesList();
				}
			});
			
			menu.addMenuItem(itView);
			menu.addMenuItem(itFav);
			
			break;
			
		// Same view item as the menu above, but its second item removes the service from
		// favourites. It is shown for long presses inside the favourites section.
		case DIALOG_CONTEXT_FAVOURITE:
			final WContextMenu menu2 = new WContextMenu(this);
			result = menu2;
			
			WContextMenuItem itView2 = new WContextMenuItem(Amuse.getContext());
			itView2.setTitle(R.string.main_context_view);
			itView2.setIcon(R.drawable.icon_forward);
			itView2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu2.dismiss();
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(WebService.getService(selectedServiceID).createBaseUrl()));
					startActivity(i);
				}
			});
			
			WContextMenuItem itFav2 = new WContextMenuItem(Amuse.getContext());
			itFav2.setTitle(R.string.main_context_unfav);
			itFav2.setIcon(R.drawable.icon_fav);
			itFav2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu2.dismiss();
					
					Amuse.setFavourite(selectedServiceID, false);
					Toast.makeText(Amuse.getContext(), R.string.main_context_unfav_ok, 1337).show();
					
					loadFavouritesList();
				}
			});
			
			menu2.addMenuItem(itView2);
			menu2.addMenuItem(itFav2);
			
			break;
			
		case DIALOG_AD_INFO:
			final WAlertDialog dialog = new WAlertDialog(this);
			result = dialog;
			
			dialog.getDialogBar().setTitle(R.string.adinfo_header);
			dialog.getDialogBar().setIcon(R.drawable.icon_info);
			dialog.setText(R.string.adinfo_text);
			
			WBarItem btnClose = new WBarItem(Amuse.getContext());
			btnClose.setTitle(R.string.adinfo_close);
			btnClose.setIcon(R.drawable.icon_ok);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Only this button writes adInfo; initAds compares it with the 14-day reminder
					// interval.
					Config.getInstance().set("adInfo", Long.toString(System.currentTimeMillis()));
					Config.getInstance().saveData();
				}
			});
			
			dialog.addButton(btnClose);
			
			break;
			
		case DIALOG_RATE:
			// Also set here, so every path that opens this dialog marks it as pending.
			dialogRateShowing = true;
			
			final WAlertDialog dialogRate = new WAlertDialog(this);
			result = dialogRate;
			
			dialogRate.getDialogBar().setTitle(R.string.rate_header);
			dialogRate.getDialogBar().setIcon(R.drawable.icon_info);
			dialogRate.setText(R.string.rate_text);
			
			WBarItem btnYes = new WBarItem(Amuse.getContext());
			btnYes.setTitle(R.string.rate_yes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogRate.dismiss();
					dialogRateShowing = false;
					// Yes and No both defer the next prompt by 60 days, while Later defers it by
					// 24 hours. The 1000L makes the product long, so the 60-day value of
					// 5,184,000,000 ms does not overflow int.
					Config.getInstance().set("nextRateDialog", Long.toString(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 60)); // 60 days later
					Config.getInstance().saveData();
					
					// rate tracking
					Analytics.getInstance().trackPageView("/Menu/Contribute/Fanpage");
					
					// The package lookup throws when the named package is not installed. That case
					// falls back to the fanpage web URL instead of the in-app profile URI.
					Intent i = null;
					try {
						getPackageManager().getPackageInfo("com.facebook.katana", 0);
						i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + Amuse.getFanpageID())); // facebook app
					} catch (Exception e) {
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(Amuse.getFanpageURL())); // web
					}
					
					startActivity(i);
				}
			});
			dialogRate.addButton(btnYes);
			
			WBarItem btnLater = new WBarItem(Amuse.getContext());
			btnLater.setTitle(R.string.rate_later);
			btnLater.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogRate.dismiss();
					dialogRateShowing = false;
					Config.getInstance().set("nextRateDialog", Long.toString(System.currentTimeMillis() + 1000L * 60 * 60 * 24)); // 24h later
					Config.getInstance().saveData();
				}
			});
			dialogRate.addButton(btnLater);
			
			WBarItem btnNo = new WBarItem(Amuse.getContext());
			btnNo.setTitle(R.string.rate_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogRate.dismiss();
					dialogRateShowing = false;
					Config.getInstance().set("nextRateDialog", Long.toString(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 60)); // 60 days later
					Config.getInstance().saveData();
				}
			});
			dialogRate.addButton(btnNo);
			
			break;
		
	    default:
	        break;
		}
		return result;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saved so the context menu still knows its service after the activity is recreated.
		outState.putInt("selectedServiceID", selectedServiceID);
	}
 
    protected void onRestoreInstanceState(Bundle inState) {
    	// Restored before super.onRestoreInstanceState, which may restore dialogs whose handlers
    	// read this field.
    	selectedServiceID = inState.getInt("selectedServiceID");
    	
    	super.onRestoreInstanceState(inState);	
    } 
 	
 	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// The menu key opens MenuActivity with SINGLE_TOP and consumes the event; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(Amuse.getContext(), MenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	startActivity(intent);
        	
        	handled = true;
			
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
	    
	    return handled;
    }
 	  
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		
		// Every key, back included, is passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops a pending ad-info worker and clears the field, then saves Config after the superclass
	 * pause so pending setting changes persist.
	 */
	protected void onPause() {
		try {
			if (adInfoThread != null) {
				adInfoThread.interrupt();
			}
		} catch (Exception ex) {
		}
		adInfoThread = null;
		
		super.onPause();
		Config.getInstance().saveData();
	}
	
	/**
	 * listMode "0" gives rows; any other value gives the icon grid. Both builders take the same
	 * arguments.
	 */
	public LinearLayout createServiceLayout(int headerResource, ArrayList<WebService> services, boolean isFavourite) {
		LinearLayout ret = null;
		if (Config.getInstance().get("listMode").equals("0")) {
			ret = createServiceList(headerResource, services, isFavourite);
		} else {
			ret = createServiceIcons(headerResource, services, isFavourite);
		}
		return ret;
	}
	
	public LinearLayout createServiceList(int headerResource, ArrayList<WebService> services, boolean isFavourite) {
		int theme = Integer.parseInt(Config.getInstance().get("theme"));
		
		LinearLayout ret = null;
		// Any theme other than the classic ones uses the modern layout.
		if (theme == Config.THEME_CLASSIC_LIGHT) {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_classic_light_list, null);
		} else if (theme == Config.THEME_CLASSIC_DARK) {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_classic_dark_list, null);
		} else {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_modern_list, null);
		}
		
		((WHeader) ret.findViewById(R.id.weblistHeader)).setTitle(getString(headerResource));
		
		LinearLayout listData = (LinearLayout) ret.findViewById(R.id.weblistData);
		
		// Each service becomes one row. The promoted star is shown everywhere except in the
		// favourites section.
		for (int x = 0; x < services.size(); x++) {
			WebService srv = services.get(x);
			
			int lang = srv.getLanguage();
			int flag = WebService.getLanguageFlag(lang);
			
			View cur = null;
			
			// Classic light uses WListRowItem and every other theme uses WServiceRowItem, which
			// matters for the instanceof checks on progressView.
			if (theme == Config.THEME_CLASSIC_LIGHT) {
				cur = new WListRowItem(Amuse.getContext());
				((WListRowItem) cur).setIcon(srv.getIconResource());
				((WListRowItem) cur).setTitle(srv.getListName());
				((WListRowItem) cur).setDescription(srv.getListDescription());
				((WListRowItem) cur).setRightArrow(true);
				((WListRowItem) cur).setFlag(flag);
				((WListRowItem) cur).setStar(srv.isPromoted() && !isFavourite);
			} else {
				cur = new WServiceRowItem(Amuse.getContext());
				((WServiceRowItem) cur).setIcon(srv.getIconResource());
				((WServiceRowItem) cur).setTitle(srv.getListName());
				((WServiceRowItem) cur).setDescription(srv.getListDescription());
				((WServiceRowItem) cur).setRightArrow(true);
				((WServiceRowItem) cur).setFlag(flag);
				((WServiceRowItem) cur).setStar(srv.isPromoted() && !isFavourite);
			}
			
			// Wires the tap and long-press handlers for this row.
			buildContextMenu(cur, srv.getServiceID(), isFavourite);
			
			listData.addView(cur);
		}
		
		return ret;
	}
	
	public LinearLayout createServiceIcons(int headerResource, ArrayList<WebService> services, boolean isFavourite) {
		int theme = Integer.parseInt(Config.getInstance().get("theme"));
		
		LinearLayout ret = null;
		if (theme == Config.THEME_CLASSIC_LIGHT) {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_classic_light_icons, null);
		} else if (theme == Config.THEME_CLASSIC_DARK) {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_classic_dark_icons, null);
		} else {
			ret = (LinearLayout) getLayoutInflater().inflate(R.layout.theme_modern_icons, null);
		}
		
		((WHeader) ret.findViewById(R.id.weblistHeader)).setTitle(getString(headerResource));
		
		LinearLayout listData = (LinearLayout) ret.findViewById(R.id.weblistData);
		
		int iconsPerRow = 3;
		// Integer ceiling of the count divided by three. For example, 7 services give 2 + 1 = 3
		// rows, the last holding one icon and two fillers; 0 services give 0 rows, leaving only
		// the header.
		int rows = services.size() / iconsPerRow + (services.size() % iconsPerRow > 0 ? 1 : 0);
		
		int ptr = 0;
		for (int y = 0; y < rows; y++) {
			LinearLayout hor = new LinearLayout(Amuse.getContext());
			hor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			hor.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int x = 0; x < iconsPerRow; x++) {
				if (ptr < services.size()) {
					final WebService srv = services.get(ptr);
					int lang = srv.getLanguage();
					int flag = WebService.getLanguageFlag(lang);
					
					WIcon cur = null;
					cur = new WIcon(Amuse.getContext());
					cur.setIcon(srv.getIconResource());
					cur.setTitle(srv.getListName());
					cur.setFlag(flag);
					cur.setStar(srv.isPromoted() && !isFavourite);
					
					buildContextMenu(cur, srv.getServiceID(), isFavourite);
				
					hor.addView(cur);
				} else {
					// empty filler keeping the last row's icons aligned
					LinearLayout fake = new LinearLayout(Amuse.getContext());
					// Zero width with weight 1 plus the 2 dip margins lets a filler take the same
					// share of the row as an icon.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);						
					lp.weight = 1;
					int margin = Amuse.convertDip(2);
					lp.setMargins(margin, margin, margin, margin);
					fake.setLayoutParams(lp);
					fake.setGravity(Gravity.CENTER);
					fake.setOrientation(LinearLayout.VERTICAL);
					hor.addView(fake);
				}
				// Advances for fillers too; that is harmless because ptr is only compared with the
				// list size.
				ptr++;
			}
			
			listData.addView(hor);
		}
		
		return ret;
	}
	
	/**
	 * A tap shows progress on the view, records it in progressView, and starts BrowseActivity with
	 * the service ID as the serviceID extra. A long press stores the ID and picks the menu by
	 * section.
	 */
	public void buildContextMenu(View cur, final int srvID, final boolean isFavourite) {
		cur.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
				if (view instanceof WListRowItem) {
					((WListRowItem) view).showProgress();
					progressView = view;
				}
				if (view instanceof WServiceRowItem) {
					((WServiceRowItem) view).showProgress();
					progressView = view;
				}
				if (view instanceof WIcon) {
					((WIcon) view).showProgress();
					progressView = view;
				}
				
				Intent intent = new Intent(Amuse.getContext(), BrowseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	intent.putExtra("serviceID", srvID);
		    	startActivity(intent);
			}
		});
		
		cur.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				selectedServiceID = srvID;
				showDialog(isFavourite ? DIALOG_CONTEXT_FAVOURITE : DIALOG_CONTEXT_ALL);
				// Returning true consumes the long press, so no tap handler runs after it.
				return true;
			}
		});
	}
	
	/*
	 * ADS
	 */
	
	@Override
	public void onReceiveAd(Ad ad) {
		
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		// Records when the user left the app through an ad; the next initAds compares this time
		// with getAdViewTime.
		Config.getInstance().set("lastAdClick", Long.toString(System.currentTimeMillis()));
		Config.getInstance().saveData();
	}
}
