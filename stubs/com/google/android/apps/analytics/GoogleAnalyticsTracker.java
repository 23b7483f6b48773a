// Stand-in for the analytics SDK (not available here): sends nothing and logs each call.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker
{
	public static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context)
	{
		Log.i(TAG, "startNewSession " + accountId + " " + dispatchPeriod);
	}

	public boolean setCustomVar(int index, String name, String value, int scope)
	{
		Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value);
		// Always true; the real tracker returns false for an invalid index.
		return true;
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		Log.i(TAG, "trackEvent " + category + "/" + action + "/" + label + " " + value);
	}

	public void trackPageView(String page)
	{
		Log.i(TAG, "trackPageView " + page);
	}

	public boolean dispatch()
	{
		Log.i(TAG, "dispatch");
		return true;
	}

	public void stopSession()
	{
		Log.i(TAG, "stopSession");
	}
}
