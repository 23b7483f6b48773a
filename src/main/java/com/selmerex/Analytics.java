/*
 * Keeps one shared analytics tracker whose session starts lazily and ends when a reference count
 * falls back to zero. getInstance creates the tracker once and, whenever no session is active,
 * starts one and tags it with app version, language and a theme label built from Config values.
 * stopInstance dispatches and ends that session, so the next getInstance starts a fresh one. All
 * methods synchronize on the class around the shared tracker, session flag and count.
 */
package com.selmerex;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Analytics
{
	private static GoogleAnalyticsTracker tracker = null;
	private static boolean sessionActive = false;
	private static int referenceCount = 0;
	
	public synchronized static GoogleAnalyticsTracker getInstance()
	{
		if (tracker == null)
		{
			tracker = GoogleAnalyticsTracker.getInstance();
		}
		if (!sessionActive)
		{
			tracker.startNewSession("UA-XXXXXXXX-X", 20, Amuse.getContext());
			
			try
			{
				String ver = Amuse.getContext().getPackageManager().getPackageInfo(Amuse.getContext().getPackageName(), 0).versionName;
				tracker.setCustomVar(1, "Version", ver, 1);
			}
			catch (Exception e)
			{
				// A failed package lookup still fills slot 1, with "undefined".
				tracker.setCustomVar(1, "Version", "undefined", 1);
			}
			
			tracker.setCustomVar(2, "Language", Amuse.getContext().getString(R.string.language), 1);
			
			// Get the theme and listmode
			int themeID = Integer.parseInt(Config.getInstance().get("theme"));
			int listMode = Integer.parseInt(Config.getInstance().get("listMode"));
			String s = "";
			// With the default theme -1, no branch matches and the label stays "Undefined" without
			// the list suffix.
			String themeName = "Undefined";
			if (listMode == 0)
			{
				s = " (List)";
			}
			else
			{
				s = " (Icons)";
			}
			if (themeID == Config.THEME_CLASSIC_LIGHT)
			{
				themeName = "Classic light" + s;
			}
			if (themeID == Config.THEME_CLASSIC_DARK)
			{
				themeName = "Classic dark" + s;
			}
			if (themeID == Config.THEME_MODERN)
			{
				themeName = "Modern" + s;
			}
			
			tracker.setCustomVar(3, "Theme", themeName, 1);
			sessionActive = true;
		}
		return tracker;
	}
	
	public synchronized static void stopInstance()
	{
		sessionActive = false;
		if (tracker != null)
		{
			tracker.dispatch();
			tracker.stopSession();
		}
	}
	
	public synchronized static void trackAdvertisement(String section)
	{
		getInstance().trackEvent("Advertisement", "Click", section, 0);
	}
	
	public synchronized static void increaseReferenceCount()
	{
		referenceCount++;
	}
	
	public synchronized static void decreaseReferenceCount()
	{
		// An unmatched decrease at zero does nothing; only a drop from 1 to 0 stops the session.
		if (referenceCount > 0)
		{
			referenceCount--;
			if (referenceCount == 0)
			{
				stopInstance();
			}
		}
	}
}
