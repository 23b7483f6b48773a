/*
 * Decides where the app goes at launch. On creation it records the installed version in the
 * installations table, and on the first launch of a version it jumps straight to the changelog.
 * Otherwise, with the splash setting off it moves on at once. With it on, it shows artwork and the
 * version, and onResume runs a worker thread that advances a progress bar in lock-step with the UI
 * thread. loadNextActivity then picks the next screen from Config, fades to it and finishes this
 * activity.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.UpdateManager;
import com.selmerex.widgets.WActivity;

public class SplashActivity extends WActivity {
    private Thread workerThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Amuse.fixNetworks();
		UpdateManager.getInstance().checkForUpdates();
		
		Config cfg = Config.getInstance();
		// The version check and insert run while holding the Config monitor, the same lock
		// loadNextActivity takes around the run counter.
		synchronized(cfg) {
			try {
				String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

				SQLiteDatabase db = cfg.getReadableDatabase();
				// sqlEscapeString wraps the version name in single quotes and escapes any quotes
				// inside it, so 1.0 becomes '1.0' in the SQL.
				Cursor cur = db.rawQuery("select * from `installations` where `_id`=" + DatabaseUtils.sqlEscapeString(currentVersion), new String[0]);
				boolean exists = cur.moveToFirst();
		        if (!cur.isClosed()) cur.close();
				db.close();
				
				// No row means this version has not run before. It is recorded with the current
				// time, the changelog opens in standalone mode, and the activity finishes without
				// the splash or loadNextActivity.
				if (!exists) {
					SQLiteDatabase wdb = cfg.getWritableDatabase();
					wdb.execSQL("replace into `installations` (`_id`, `time`) values (?, ?)", new String[] {currentVersion, Long.toString(System.currentTimeMillis())});
					wdb.close();

				    Intent intent = new Intent(Amuse.getContext(), ChangelogActivity.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("standalone", true);
			    	startActivity(intent);
			    	overridePendingTransition(R.anim.activity_fade_in_1000, R.anim.activity_fade_out_1000);
				    finish();
					return;
				}
	    	} catch (Exception e) {
	    		// Any failure in the version check is printed, and startup continues as if the
	    		// version were already recorded.
	    		System.out.println(e);
	    		e.printStackTrace();
	        }
		}
		
        // With the splash off, no layout is set and loadNextActivity finishes the activity inside
        // onCreate.
        if (!cfg.get("splash").equals("1")) {
        	loadNextActivity();
        } else {
        	setContentView(R.layout.splash);
        
        	ImageView imgBG = (ImageView)findViewById(R.id.mainBG);
        	imgBG.setImageResource(Amuse.getArtworkBGResource());
        	
        	TextView version = (TextView)findViewById(R.id.amuseVersion);
        	try {
        		String ver = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
        		version.setText(getString(R.string.application_version) + " " + ver); 
        	} catch(Exception ignored) {
        		version.setVisibility(View.GONE);
        	}
        }
	}
	
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    	
		ImageView imgBG = (ImageView)findViewById(R.id.mainBG);
		// The view is null when the splash layout was never set. The old bitmap is released and a
		// collection requested before the artwork is loaded again.
		if (imgBG != null) {
			imgBG.setImageBitmap(null);
			System.gc();
			imgBG.setImageResource(Amuse.getArtworkBGResource());
		}
	}
    
	@Override
	public void onStart() {
		super.onStart();
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Splash");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        
		if(Config.getInstance().get("splash").equals("1")) {
		    workerThread = new Thread(new Runnable() {
		        @Override
		        public void run() {
		            // The loop takes twenty-one steps (0, 5, ..., 100), each after an 80 ms sleep,
		            // so the bar fills in about 1.7 seconds plus UI turnaround.
		            for (int x = 0; x <= 100; x += 5) {
		                try {
		                    Thread.sleep(80);
		                    final int curProgress = x;
		                    // The worker posts the update while holding the activity's monitor and
		                    // then waits, which releases it. The posted runnable can enter its own
		                    // synchronized block only after that wait; it then updates the bar and
		                    // notifies. The worker therefore never runs more than one step ahead
		                    // of the UI.
		                    synchronized(SplashActivity.this) {
		                        runOnUiThread(new Runnable() {
		                            @Override
		                            public void run() {
		                                try {
		                                	synchronized(SplashActivity.this) {
		                                       	ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar);

		                                       	progress.setMax(100);
		                                       	progress.setProgress(curProgress);

		                                       	SplashActivity.this.notify();
		                                       	
		                                       	if(curProgress >= 100)
		                                       		loadNextActivity();
		                                	}
		                            	} catch (Exception ignored) { } 
		                            }
		                        });
		                        // An interrupt from onPause surfaces here or in sleep as an
		                        // exception, which breaks the loop and ends the thread.
		                        SplashActivity.this.wait();
		                    }
		                } catch (Exception ignored) { break; }
		            }
		        }
		    });
		    workerThread.start();
		}
	}
	
	@Override
	public void onPause() {
		try {
			// Interrupting ends the worker's loop. The next onResume starts a fresh worker, so the
			// bar restarts from 0.
			if (workerThread != null) workerThread.interrupt();
			workerThread = null;
		} catch(Exception ignored) {}
		
		super.onPause();
	}
	
	public void loadNextActivity() {
		Config cfg = Config.getInstance();
		
		// The checks run in priority order: EULA not accepted, then theme not chosen, then the
		// counted launch path. Only that last path increments runCount.
		if (!cfg.get("eula").equals("1")) {
			Intent intent = new Intent(Amuse.getContext(), EULAActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (cfg.get("theme").equals(Integer.toString(Config.THEME_UNDEFINED))) {
			Intent intent = new Intent(Amuse.getContext(), AppearanceActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			int curCount;
			synchronized(cfg) {
				// The counter is read, incremented and saved under the Config lock. A stored "24"
				// becomes 25, the first count that can trigger the contribute prompt.
				curCount = Integer.parseInt(cfg.get("runCount")) + 1;
				cfg.set("runCount", Integer.toString(curCount));
				cfg.saveData();
			}
        	
			// This is 14 days in milliseconds, 1,209,600,000. The 45-day reminder below uses a
			// long literal, so its larger product is computed in long arithmetic.
			final long contributeTime = 1000 * 60 * 60 * 24 * 14;
			// The first prompt needs the flag still at "0", at least 25 counted launches and more
			// than 14 days since installTime. The flag is set to "1" and saved before the prompt
			// opens, so it shows once.
			if (cfg.get("contributeWindow").equals("0") && curCount >= 25 && (System.currentTimeMillis() - Long.parseLong(cfg.get("installTime")) > contributeTime)) {
				cfg.set("contributeWindow", "1");
				cfg.saveData();

				Intent intent = new Intent(Amuse.getContext(), ContributeActivity.class);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	intent.putExtra("standalone", true);
				startActivity(intent);
			} else { 
				final long contributeReminderTime = 1000L * 60 * 60 * 24 * 45;
				// The reminder is tried only when the first prompt did not show. It needs 100
				// launches and 45 days, and like the first prompt it shows once.
				if (cfg.get("contributeWindowReminder").equals("0") && curCount >= 100 && (System.currentTimeMillis() - Long.parseLong(cfg.get("installTime")) > contributeReminderTime)) {
					cfg.set("contributeWindowReminder", "1");
					cfg.saveData();

					Intent intent = new Intent(Amuse.getContext(), ContributeActivity.class);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("standalone", true);
					startActivity(intent);
				} else { 
					if (UpdateManager.getInstance().isUpdateAvailable()) {
							Intent intent = new Intent(Amuse.getContext(), UpdateActivity.class);
				        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	startActivity(intent);
					} else {
						Intent intent = new Intent(Amuse.getContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			}
        }
		// Every branch ends here, fading to the chosen screen and finishing the splash so Back
		// does not return to it.
		overridePendingTransition(R.anim.activity_fade_in_1000, R.anim.activity_fade_out_1000);
		finish();
	}
}
