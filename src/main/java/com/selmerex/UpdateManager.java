package com.selmerex;

import android.util.Log;

import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * checkForUpdates and setLatestVersion both lock this manager before Config. Keep that order in
 * every method so two threads never hold them in opposite order.
 */
public class UpdateManager {
	// Single instance
	private static UpdateManager instance = null;
	
	// Worker thread
	private Thread workerThread = null;

	// Known versions
	private HashSet<String> knownVersions = new HashSet<String>();
	
	/**
	 * Get instance
	 */
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		
		return instance;
	}

	/**
	 * Constructor (private)
	 */
	private UpdateManager() {
		// Version list
		knownVersions.add("2.76");
		knownVersions.add("2.8");
		knownVersions.add("2.81");
		knownVersions.add("2.82");
		knownVersions.add("2.9");
		knownVersions.add("3.0");
		knownVersions.add("3.01");
		knownVersions.add("3.02");
		knownVersions.add("3.03");
		knownVersions.add("3.04");
		knownVersions.add("3.05");
		knownVersions.add("3.06");
		knownVersions.add("3.07");
		knownVersions.add("3.08");
		knownVersions.add("3.09");
		knownVersions.add("3.10");
		
		// Get current version
		String versionCurrent = "";
		
		try {
			versionCurrent = Amuse.getContext().getPackageManager().getPackageInfo(
					Amuse.getContext().getPackageName(),
					0).versionName;
		} catch (Exception e) {
			
		}
		
		// Unknown current version - no action is taken
		if (versionCurrent.length() > 0 && !knownVersions.contains(versionCurrent)) {
		}
	}
	
	/**
	 * Returns true if update is available. Current time/interval checks don't apply.
	 */
	public synchronized boolean isUpdateAvailable() {
		Config cfg = Config.getInstance();
		
		synchronized (cfg) {
			String lastVersion = cfg.get("updateVersion");
			
			// Availability is set membership, not an ordering. An empty stored version or one in
			// knownVersions means no update, and any other non-empty value counts as available.
			if (lastVersion.length() < 1 || knownVersions.contains(lastVersion)) {
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * Checks for updates
	 */
	public synchronized void checkForUpdates() {		
		Config cfg;
		
		// Check for latest interval
		cfg = Config.getInstance();
		// updateLastCheck must hold a decimal millisecond count, or Long.parseLong throws
		// NumberFormatException out of this method.
		synchronized (cfg) {
			// Check interval (12 hours)
			Long defaultInterval = 1000 * 60 * 60 * 12L;
			
			// Last time
			Long timeLastCheck = Long.parseLong(cfg.get("updateLastCheck"));
			
			// Check time interval
			if (System.currentTimeMillis() - timeLastCheck < defaultInterval) {
				return;
			}
			
			// Set time
			cfg.set("updateLastCheck", Long.toString(System.currentTimeMillis()));
			// The timestamp is saved before the request runs, so a failed check still waits the
			// full 12 hours (43,200,000 ms) before the next attempt.
			cfg.saveData();
		}
		
		// At most one request thread runs at a time. While one is alive, no new one is started.
		if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED) {
			workerThread = new Thread (
			new Runnable() {
				public void run() {
					DefaultHttpClient client;
					
					// Make http client
					client = new DefaultHttpClient();

					// Only a body 3 to 6 characters long that contains a dot is stored, e.g.
					// "3.10". Line breaks become spaces before trimming, so "3.10\n" also passes.
					try {
						// Create get request to the version url
						HttpGet qry = new HttpGet(Amuse.getWebsiteURL() + "download/android/version");
						
						// Execute http query
						HttpResponse resp = client.execute(qry);
				        
				        // Get HTML response text as string
						String latestVer = EntityUtils.toString(resp.getEntity()).replaceAll("\r", " ").replaceAll("\n", " ").trim();
						
						// Quick check to avoid HTML errors
						if (latestVer.length() >= 3 && latestVer.length() <= 6 && latestVer.contains(".")) {
							// Set version
							UpdateManager.getInstance().setLatestVersion(latestVer);
						}
					}
					catch (Exception e) {
						// Log and ignore errors
						Log.e(e.getClass().getName(), e.getMessage(), e);
					}
					
					// Shutdown connection manager
					try {
						client.getConnectionManager().shutdown();
					} catch (Exception e) {
						// Ignore
					}
				}
			});
			
			// Start thread
			workerThread.start();
		}
	}
	
	/**
	 * Sets latest version
	 */
	private synchronized void setLatestVersion(String ver) {
		Config cfg = Config.getInstance();
		synchronized (cfg) {
			// The version is stored trimmed and lower-cased. updateTime changes only when the
			// stored value differs, so it records when this version was first seen.
			String newVersion = ver.trim().toLowerCase(); 
			String oldVersion = cfg.get("updateVersion");
			
			// Check if the version has been changed
			if (!oldVersion.equals(newVersion)) {
				// Update values
				cfg.set("updateVersion", newVersion);
				cfg.set("updateTime", Long.toString(System.currentTimeMillis()));
				cfg.saveData();
			}
		}
	}
}
