/*
 * Drives MenuActivity and SettingsActivity through their lifecycles and reads the tracker calls
 * that Robolectric's ShadowLog captured under the GoogleAnalyticsTracker tag. Each check drains
 * the log through calls(), so each assertion sees only what happened since the one before it.
 */
package com.selmerex;

import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selmerex.activities.MenuActivity;
import com.selmerex.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A19: screens share one tracker session, started with its custom variables and stopped with the last screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
		ShadowLog.clear();
	}

	private static List<String> calls()
	{
		List<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			ret.add(item.msg);
		// Clearing after reading makes the next call return only the entries logged since this
		// one.
		ShadowLog.clear();
		return ret;
	}

	@Test
	public void oneSessionPerRunOfScreens()
	{
		set("theme", "2", "listMode", "1");
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(List.of("startNewSession UA-XXXXXXXX-X 20", "setCustomVar 1 Version=3.10", "setCustomVar 2 Language=en",
				"setCustomVar 3 Theme=Modern (Icons)", "trackPageView /Menu"), calls());

		// Settings opens before the menu stops, so the session stays open across the switch and
		// only a page view is logged.
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup();
		menu.pause().stop();
		assertEquals(List.of("trackPageView /Menu/Settings"), calls());
		settings.pause().stop();
		// Only once the last screen stops is the session dispatched and stopped.
		assertEquals(List.of("dispatch", "stopSession"), calls());

		set("theme", "0", "listMode", "0");
		// Restarting the menu begins a new session, and its fourth call (index 3) carries the
		// theme that was just set.
		menu.restart().start();
		assertEquals("setCustomVar 3 Theme=Classic light (List)", calls().get(3));
	}
}
