/*
 * Downloads the newest APK into a hidden .update folder under the app's storage path and hands it
 * to the package installer. The update button calls startUpdate. That method reuses an already
 * complete APK, or it starts a worker thread that streams the HTTP body into a .apkdwl file. The
 * worker reports progress through updateProgress, which blocks until the UI thread has drawn it.
 * On success the worker renames the file and calls startUpdate again on the UI thread, which now
 * finds the APK and launches the installer. stopUpdate interrupts the worker, and it runs on
 * Continue and on destroy.
 */
package com.selmerex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WMenuBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateActivity extends WActivity {
	/**
	 * Download thread started by startUpdate; it is null before the first start and after
	 * stopUpdate.
	 */
	private Thread workerThread = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);

        // Load background
        ImageView imgBG = (ImageView)findViewById(R.id.mainBG);
        imgBG.setImageResource(Amuse.getArtworkBGResource());

        // Set header icon
        WMenuBar menu = (WMenuBar)findViewById(R.id.menuBar);
        menu.setIcon(R.drawable.application_icon);
        menu.getBackground().setAlpha(160);
        
        // Set menubar transparency
        LinearLayout toolbar = (LinearLayout)findViewById(R.id.updateMenu);
        toolbar.getBackground().setAlpha(160);
        
        // Set Update button
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Analytics.getInstance().trackPageView("/Update/Update");
            	startUpdate();
            }
        });

        // Set Continue button
        Button btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Analytics.getInstance().trackPageView("/Update/Continue");
            	// Interrupts any running download before leaving, so the worker stops at its next
            	// loop check.
            	stopUpdate();
            	Intent intent = new Intent(Amuse.getContext(),MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task and removes the
                // activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            	overridePendingTransition(R.anim.activity_fade_in_1000, R.anim.activity_fade_out_1000);
            	finish();
            }
        });
    }
	
	@Override
	public void onDestroy() {
    	// Interrupts the worker so the download does not keep running once this screen is gone.
    	stopUpdate();
    	super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	ImageView imgBG = (ImageView) findViewById(R.id.mainBG);
    	if(imgBG != null) {
    		// Drops the old bitmap and requests a collection before loading the background again,
    		// so the two images need not be held at the same time.
    		imgBG.setImageBitmap(null);
    		System.gc();
	    	imgBG.setImageResource(Amuse.getArtworkBGResource());
    	}
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrease in onStop, so the count tracks how many started screens use
		// Analytics.
		Analytics.increaseReferenceCount();
		Analytics.getInstance().trackPageView("/Update");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.decreaseReferenceCount();
	}
	
	/**
	 * Called from the download thread; it posts the bar update to the UI thread and waits until
	 * the posted runnable calls notify, so the downloader never outpaces the screen. With a known
	 * total the bar shows percent, e.g. current 512000 of total 1024000 gives 51200000/1024000 =
	 * 50. With total ≤ 0 the bar cycles over 100 KB, e.g. current 250000 gives 250000 % 102400 =
	 * 45200 of 102400.
	 */
	public void updateProgress(final long current, final long total) {
		try {
    		// The lock is taken before posting, so the UI runnable cannot enter its own
    		// synchronized block until wait() releases the monitor. This means its notify can
    		// never fire before this thread is waiting.
    		synchronized (this) {
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				try { 
	    	    			synchronized (UpdateActivity.this) {
	    	    				ProgressBar bar = (ProgressBar) findViewById(R.id.updateProgressBar);
	    	    				if(total > 0) {
	    		    				bar.setMax(100);
	    			        		bar.setProgress((int)Math.ceil(current * 100 / total));
	    		    			} else {
	    		    				bar.setMax(100 * 1024);
	    		    				bar.setProgress((int)(current % (100 * 1024)));
	    		    			}
	    	    				
	    		        		UpdateActivity.this.notify();
	    	    			}
	    			} catch(Exception e) {}
	    			}
	    		});
	    		
	    		// Block until the UI thread has applied the progress
	    		wait();
    		}
		} catch(InterruptedException e) {
			// Keep the interrupt for the download loop, which then stops
			Thread.currentThread().interrupt();
		} catch(Exception e) {}
	}
	
	/**
	 * Runs on the UI thread, both from the button and a second time from the worker once a
	 * download finishes.
	 */
	public void startUpdate() {
		// Check if storage is available
		if(!Amuse.storageAvailable()) {
			Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 2000).show();
			return;
		}
		
		// Prepare folder
		final File amuseDir = new File(Amuse.getStoragePath());
		amuseDir.mkdirs();
		
		final File updateDir = new File(amuseDir, ".update");
		updateDir.mkdirs();
		
		// Delete old updates and incomplete downloads
		final String latestVersion = Config.getInstance().get("updateVersion");
		try {
			File[] files = updateDir.listFiles();
			for(File f : files) {
				if(f.getName().equals(latestVersion + ".apk")) {
					//If there's an APK file thats smaller than 100KB - then its an incomplete download
					if(f.length() < 100 * 1024) {
						f.delete();
					}
					
					// A matching APK of 100 KB or more is kept so it can be installed without
					// downloading it again.
					continue;
				}
				
				f.delete();
			}
		} catch(Exception e) {
			Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 2000).show();
			return;
		}
		
		// Set files
		final File installer = new File(updateDir, latestVersion + ".apk");
		final File installerProgress = new File(updateDir, latestVersion + ".apkdwl");
		
		// Installers
		if(installer.exists()) {
			launchInstallation(installer);
		} else {
			// Check available space
			try {
				StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// Block count is cast to long before multiplying so the product can't overflow
				// int; the check requires at least 5 MB (5242880 bytes) free on external storage.
				long availableSpace = (long)statfs.getAvailableBlocks() * statfs.getBlockSize();
				if(availableSpace < 5 * 1024 * 1024) {
					Toast.makeText(Amuse.getContext(), R.string.update_notenoughspace, 2000).show();
					return;
				}
				
				// Prepare file
				installerProgress.createNewFile();
			} catch(Exception e) {
				Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 2000).show();
				return;
			}
			
			// Change visibility
			findViewById(R.id.updateStart).setVisibility(View.GONE);
			findViewById(R.id.updateProgress).setVisibility(View.VISIBLE);
			
			// Start update
			workerThread = new Thread(new Runnable() {
		        public void run() {
		        	// Create HTTP Client
		            DefaultHttpClient httpClient = new DefaultHttpClient();
		            InputStream input = null;
		            OutputStream output = null;
		        	try {
		        		// Always fetches from the website's download/android/ path; the version
		        		// name is used only for the local file names.
		        		HttpGet getQuery = new HttpGet(Amuse.getWebsiteURL() + "download/android/");
		        		long current = 0, prevUpdate = System.currentTimeMillis();
		        		
		        		// GET Amuse
		        		HttpResponse response = httpClient.execute(getQuery);
		        		final HttpEntity entity = response.getEntity();
		        		// getContentLength is negative when the server gives no length, and
		        		// updateProgress then uses its cyclic 100 KB scale.
		        		long total = entity.getContentLength();
		        		output = new FileOutputStream(installerProgress);
		        		
		        		// Set initial
		        		updateProgress(current, total);
		        		
		        		// Start download
		    	    	input = new BufferedInputStream(entity.getContent());
		    	    	byte data[] = new byte[10240];
		    	    	int count;
		    	    	// Each pass reads at most 10230 bytes into the 10240-byte buffer.
		    	    	while((count = input.read(data, 0, data.length-10)) != -1) {
		    	    		// An interrupt from stopUpdate, or one kept by updateProgress, is
		    	    		// caught here after each read and ends the download through the
		    	    		// InterruptedException handler.
		    	    		if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
		    	    		current += count;
		    	    		
		    	    		// Progress is pushed at most about every 50 ms, because each push
		    	    		// blocks this thread until the UI has drawn it.
		    	    		if((System.currentTimeMillis() - prevUpdate) > 50) {
		    	    			updateProgress(current, total);
		    	    			prevUpdate = System.currentTimeMillis();
		    	    		}
			                output.write(data, 0, count);
		    	        }
		    	    	
					    // Close input file
					    input.close();
					             
					    // Close output file
					    output.flush();
					    output.close();
					    
					    // Finished
		    	    	if(!Thread.currentThread().isInterrupted()) {
		    	    		runOnUiThread(new Runnable() {
			                    public void run() {
			                    	try {
			                    		installerProgress.renameTo(installer);
			                    	} catch(Exception e) {}
			                    	
			                    	// Launch installation
			                    	UpdateActivity.this.startUpdate();
			                    }
			                });
		    	    	}
					} catch(InterruptedException e) {
						try {
							runOnUiThread(new Runnable() {
			                    public void run() {
			                    	try {
										findViewById(R.id.updateProgress).setVisibility(View.GONE);
										findViewById(R.id.updateStart).setVisibility(View.VISIBLE);
			                    	} catch(Exception e) {}
			                    }
			                });
						} catch(Exception e2) {}
					} catch(Exception e) {
			            Log.e(e.getClass().getName(), e.getMessage(), e);
			            
			            try {
			            	runOnUiThread(new Runnable() {
			                    public void run() {
			                    	try {
				                    	Toast.makeText(Amuse.getContext(), R.string.update_download_failed, 1337).show();
										findViewById(R.id.updateProgress).setVisibility(View.GONE);
										findViewById(R.id.updateStart).setVisibility(View.VISIBLE);
			                    	} catch(Exception e) {}
			                    }
			                });
			            } catch(Exception e2) {}
			        }
		        	
		        	// These closes cover the paths that threw before the explicit closes, and the
		        	// connection manager is shut down on every path.
		        	try { if(input != null) input.close(); } catch(Exception e) {}
		        	try { if(output != null) output.close(); } catch(Exception e) {}
		        	httpClient.getConnectionManager().shutdown();
		        }
			});
			
			workerThread.start();
		}
	}
	
	public void stopUpdate() {
		try {
			// This only signals the thread; the worker notices at its next loop check or inside
			// the wait in updateProgress.
			if(workerThread != null) workerThread.interrupt();
			workerThread = null;
		} catch(Exception e) {}
	}
	
	/**
	 * Opens the APK with the package installer in a new task, then ends this process.
	 */
	public void launchInstallation(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		System.exit(0);
	}
}
