/*
 * Checks when the rate prompt, the ad banner and the ad-info dialog appear, based on timestamps
 * and counters stored as strings in Config. Each test writes keys with set and starts
 * MainActivity. It then advances the main looper's clock so delayed dialogs appear, presses dialog
 * buttons by their label, and reads the stored times back as longs. Due dates are measured in DAY
 * units taken from System.currentTimeMillis.
 */
package com.selmerex.activities;

import static com.selmerex.AppTestSupport.dialogButton;
import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** A7 and A8: the rate prompt, the ad banner, the ad-info dialog and counted click-outs. */
@RunWith(RobolectricTestRunner.class)
public class RateAndAdsTest
{
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; the L suffix keeps the multiplication in
	 * long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
		set("eula", "1", "theme", "1");
	}

	/**
	 * Parses a stored value as a long; a missing or non-numeric value throws and fails the test.
	 */
	private static long stored(String key)
	{
		return Long.parseLong(Config.getInstance().get(key));
	}

	/**
	 * Starts the main list, then runs the main looper's tasks that fall due within the given span,
	 * so anything posted with a delay up to that span has run when this returns.
	 */
	private static MainActivity mainAfter(long millis)
	{
		MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return main;
	}

	@Test
	public void ratePromptAfterFifteenRunsAndItsThreeAnswers()
	{
		set("runCount", "15", "nextRateDialog", "0");
		// runCount 15 with nextRateDialog 0 makes the prompt due; 1600 ms of looper time lets its
		// delayed display run.
		MainActivity main = mainAfter(1600);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WAlertDialog);
		// before is taken ahead of the click so every later due date can be measured from one
		// point.
		long before = System.currentTimeMillis();
		dialogButton("Yes").performClick();
		// Yes moves the next prompt at least 60 days ahead and also opens a fan page through a
		// VIEW intent.
		assertTrue(stored("nextRateDialog") >= before + 60 * DAY);
		Intent fanpage = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fanpage.getAction());
		assertEquals("http://www.facebook.com/examplepage", fanpage.getDataString());

		set("nextRateDialog", "0");
		mainAfter(1600);
		dialogButton("Later").performClick();
		// Later moves the next prompt one day ahead; the window of [1, 2) days from before allows
		// for time that passes during the test.
		assertTrue(stored("nextRateDialog") - before >= DAY && stored("nextRateDialog") - before < 2 * DAY);

		set("nextRateDialog", "0");
		mainAfter(1600);
		dialogButton("No").performClick();
		// No defers the prompt by at least 60 days, just as Yes does.
		assertTrue(stored("nextRateDialog") >= before + 60 * DAY);
	}

	@Test
	public void noRatePromptBeforeFifteenRunsOrBeforeItIsDue()
	{
		set("runCount", "14", "nextRateDialog", "0");
		// 14 runs is one short of the threshold, and in the second start the due time lies a day
		// ahead, so neither start shows any dialog.
		mainAfter(1600);
		set("runCount", "15", "nextRateDialog", Long.toString(System.currentTimeMillis() + DAY));
		mainAfter(1600);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bannerShowsAfterTheAdPauseAndAClickOutCountsAsAVisit() throws Exception
	{
		set("lastAd", Long.toString(System.currentTimeMillis() - 7200000 - 1000));
		// lastAd lies one second beyond 7,200,000 ms (two hours) in the past, so the banner is due
		// and is inserted as the first child of mainWrapper.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		LinearLayout wrapper = (LinearLayout) main.findViewById(R.id.mainWrapper);
		assertTrue(wrapper.getChildAt(0) instanceof AdView);

		// Leaving the app through the ad stores lastAdClick as the time of the click-out.
		main.onLeaveApplication((AdView) wrapper.getChildAt(0));
		assertTrue(stored("lastAdClick") > 0);
		// Back after three seconds away: one visit, and the banner rests for the ad pause.
		set("lastAdClick", Long.toString(System.currentTimeMillis() - 3000));
		// The full stop-and-restart cycle runs the return handling. A three-second absence counts
		// as a visit: lastAdClick goes back to 0, lastAd becomes now, an analytics event is logged
		// and the banner is removed for the ad pause.
		controller.pause().stop().restart().start().resume();
		assertEquals(0, stored("lastAdClick"));
		assertTrue(System.currentTimeMillis() - stored("lastAd") < 5000);
		// The event is found in Robolectric's captured log under the tracker's tag.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(l -> l.msg.contains("trackEvent Advertisement/Click/MainActivity")));
		assertTrue(AppTestSupport.findAll(main.findViewById(R.id.mainContainer), AdView.class).isEmpty());
	}

	@Test
	public void clickOutShorterThanTheViewTimeIsNotCounted()
	{
		set("lastAd", "0", "lastAdClick", Long.toString(System.currentTimeMillis()));
		// A lastAdClick of "now" means the click-out lasted no time at all. Start clears it
		// without counting a visit, lastAd stays 0 and the banner is still shown.
		MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
		assertEquals(0, stored("lastAdClick"));
		assertEquals(0, stored("lastAd"));
		assertTrue(((LinearLayout) main.findViewById(R.id.mainWrapper)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void adInfoDialogShowsAgainOnceTheRatePromptIsAnswered() throws Exception
	{
		// One process: the rate prompt is answered, and a later main list has the ad-info dialog due.
		set("runCount", "15", "nextRateDialog", "0", "lastAd", "0", "installTime", Long.toString(System.currentTimeMillis()));
		// A due rate prompt is answered first. Because installTime is now, the ad-info dialog is
		// not yet due during this start.
		mainAfter(1600);
		dialogButton("Later").performClick();

		// Clears the dialogs recorded so far, so the wait below can only be satisfied by a new
		// one.
		ShadowDialog.reset();
		set("installTime", Long.toString(System.currentTimeMillis() - 2 * DAY));
		AppTestSupport.start(MainActivity.class, new Intent());
		// With installTime two days back, the ad-info dialog becomes due on this start; idleUntil
		// keeps idling until it appears.
		idleUntil(10, () -> ShadowDialog.getLatestDialog() != null);
		// The ad-info dialog is recognised by a TextView reading "Advertisements" in its window.
		assertTrue(AppTestSupport.findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Advertisements")));
	}

	@Test
	public void adInfoDialogADayAfterInstallThenEveryFourteenDays() throws Exception
	{
		set("lastAd", "0", "installTime", Long.toString(System.currentTimeMillis() - 2 * DAY));
		AppTestSupport.start(MainActivity.class, new Intent());
		idleUntil(10, () -> ShadowDialog.getLatestDialog() != null);
		// Close stores adInfo as the time of closing, which is checked against the current time
		// below.
		dialogButton("Close").performClick();
		long closed = stored("adInfo");
		assertTrue(System.currentTimeMillis() - closed < 5000);

		// Within 14 days of closing, and within a day of installing, it stays away.
		ShadowDialog.reset();
		// mainAfter(0) starts the list without advancing the looper clock; the sleep and idle then
		// run whatever has been posted by that point.
		mainAfter(0);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		set("adInfo", "0", "installTime", Long.toString(System.currentTimeMillis()));
		// adInfo is reset, but installTime is now, so the within-a-day rule alone has to keep the
		// dialog away.
		mainAfter(0);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		// The reset above cleared the earlier dialog, so null means neither of the two starts
		// showed one.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
