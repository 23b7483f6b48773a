/*
 * Checks which screen SplashActivity opens for a given stored state, and how it updates runCount
 * and the contribute flags. launch writes keys, starts the splash with a MAIN intent, asserts the
 * splash is already finishing, and returns the intent it started. screen reduces that intent to a
 * bare class name. Keys written by one launch remain for the next launch in the same test, so the
 * order of calls in routesByStoredStateAndCountsRuns matters.
 */
package com.selmerex.activities;

import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.selmerex.Amuse;
import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: the splash counts the run and routes to the screen the stored state asks for. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest
{
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
		AppTestSupport.recordInstallation();
	}

	private Intent launch(String... settings)
	{
		set(settings);
		// The intent names the splash class explicitly with a MAIN action, the way a launcher
		// start does.
		SplashActivity splash = AppTestSupport.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClassName("com.selmerex", SplashActivity.class.getName()));
		// Routing must happen during start: with splash "0" stored, the splash finishes before
		// start returns, and every later launch in a test keeps that key.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static String screen(Intent intent)
	{
		// The short class name is relative to the package, so for example
		// ".activities.MainActivity" becomes "MainActivity".
		return intent.getComponent().getShortClassName().replace(".activities.", "");
	}

	@Test
	public void splashFillsItsProgressBarThenOpensTheEula() throws Exception
	{
		// Nothing is stored here, so the splash shows: it fills its progress bar to 100 before
		// finishing and then opens the EULA screen.
		final SplashActivity splash = AppTestSupport.start(SplashActivity.class, new Intent());
		idleUntil(10, () -> splash.isFinishing());
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
		assertEquals("EULAActivity", screen(shadowOf(splash).getNextStartedActivity()));
	}

	@Test
	public void launchWorksWhereThePlatformRefusesWorldWritablePreferences()
	{
		// From API 24 the platform throws when world-readable or world-writable preferences are
		// opened; raising targetSdkVersion to 24 checks that launching still reaches the EULA.
		Amuse.getContext().getApplicationInfo().targetSdkVersion = 24;
		assertEquals("EULAActivity", screen(launch("splash", "0")));
	}

	@Test
	public void routesByStoredStateAndCountsRuns()
	{
		String now = Long.toString(System.currentTimeMillis());
		String days15 = Long.toString(System.currentTimeMillis() - 15 * DAY);
		String days46 = Long.toString(System.currentTimeMillis() - 46 * DAY);
		// No eula value leads to the EULA screen, and eula without a theme leads to Appearance.
		// These runs do not count, so runCount stays "0".
		assertEquals("EULAActivity", screen(launch("splash", "0")));
		assertEquals("AppearanceActivity", screen(launch("eula", "1")));
		assertEquals("0", Config.getInstance().get("runCount"));

		// Once a theme is set, runs are counted: a stored 23 becomes 24.
		assertEquals("MainActivity", screen(launch("theme", "2", "runCount", "23", "installTime", days15)));
		assertEquals("24", Config.getInstance().get("runCount"));
		// An installTime of now is too early for the contribute prompt, so the main list opens.
		Intent contribute = launch("installTime", now);
		assertEquals("MainActivity", screen(contribute));
		// Fifteen days after install, the contribute screen opens once, marked standalone, and
		// contributeWindow becomes "1". The next launch therefore goes to the main list.
		Intent prompt = launch("installTime", days15);
		assertEquals("ContributeActivity", screen(prompt));
		assertTrue(prompt.hasExtra("standalone"));
		assertEquals("1", Config.getInstance().get("contributeWindow"));
		assertEquals("MainActivity", screen(launch()));

		// The reminder needs both conditions: a stored count of 99 together with 46 days since
		// install. A count of 98, or only 15 days, leads to the main list instead.
		assertEquals("MainActivity", screen(launch("runCount", "98", "installTime", days46)));
		assertEquals("MainActivity", screen(launch("runCount", "99", "installTime", days15)));
		assertEquals("ContributeActivity", screen(launch("runCount", "99", "installTime", days46)));
		assertEquals("1", Config.getInstance().get("contributeWindowReminder"));

		// A stored updateVersion above the running 3.10 opens the update screen; an equal version
		// does not.
		assertEquals("UpdateActivity", screen(launch("updateVersion", "3.11")));
		assertEquals("MainActivity", screen(launch("updateVersion", "3.10")));
	}
}
