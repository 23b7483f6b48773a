/*
 * Runs DebugActivity over every website source and reads its log, then exercises UpdateManager and
 * UpdateActivity against the app's own served site. Update checks run in the background:
 * checkForUpdates stores updateVersion, and idleUntil polls until the value appears. Before
 * downloading, the update screen checks that storage is available and has enough free space. The
 * download ends in launchInstallation, which exits the process, so forbidExit installs a
 * SecurityManager that turns System.exit into a SecurityException, and each test removes it in
 * finally.
 */
package com.selmerex.browse;

import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.UpdateManager;
import com.selmerex.activities.DebugActivity;
import com.selmerex.activities.MainActivity;
import com.selmerex.activities.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

/** A17 and A18: the debug screen's run over every website, and updates from the app's own site. */
@RunWith(RobolectricTestRunner.class)
public class DebugAndUpdateTest extends SiteTestSupport
{

	@Test
	public void debugScreenFetchesEverySourceAndSummarises() throws Exception
	{
		final DebugActivity debug = AppTestSupport.start(DebugActivity.class, new Intent());
		final TextView log = (TextView) debug.findViewById(R.id.debugLog);
		// The summary's "Connection errors: " line is written last, so seeing it means every
		// source has been fetched; the limit is large because the run covers all sites.
		idleUntil(120, () -> log.getText().toString().contains("Connection errors: "));
		String text = log.getText().toString();
		// Each service block lists its sources in order, followed by any finding tagged [Error] or
		// [Heuristic].
		assertTrue(text.contains("===== Service bash.org.pl =====\n---> Source: Newest\n---> Source: Browse\n- [Error] Entry text is empty\n"));
		assertTrue(text.contains("===== Service Chamsko =====\n---> Source: Main page\n---> Source: Top\n- [Error] No entries found\n"));
		assertTrue(text.contains("===== Service QDB =====\n---> Source: Latest\n---> Source: Today\n- [Heuristic] Website is down for maintenance\n"));
		assertTrue(text.contains("===== Summary =====\nWarnings: "));
	}

	@Test
	public void versionFileIsReadAtMostEveryTwelveHours() throws Exception
	{
		// No updateLastCheck is stored yet, so the version file is read and 3.11 is stored, which
		// is newer than the running version.
		UpdateManager.getInstance().checkForUpdates();
		idleUntil(20, () -> "3.11".equals(Config.getInstance().get("updateVersion")));
		assertTrue(UpdateManager.getInstance().isUpdateAvailable());

		set("updateVersion", "");
		// A second check straight afterwards is skipped because the last check was recent, so the
		// cleared value is still empty after a second's wait.
		UpdateManager.getInstance().checkForUpdates();
		Thread.sleep(1000);
		assertEquals("", Config.getInstance().get("updateVersion"));
		set("updateLastCheck", Long.toString(System.currentTimeMillis() - 12L * 60 * 60 * 1000 - 1000));
		// Moving updateLastCheck one second past 12 hours into the past makes the next check read
		// the file again.
		UpdateManager.getInstance().checkForUpdates();
		idleUntil(20, () -> "3.11".equals(Config.getInstance().get("updateVersion")));
	}

	@Test
	public void updateDownloadsTheAppAndStartsTheInstaller() throws Exception
	{
		set("updateVersion", "3.11");
		UpdateActivity update = AppTestSupport.start(UpdateActivity.class, new Intent());
		update.findViewById(R.id.btnUpdate).performClick();
		// Without mounted external storage, the button only shows a toast.
		assertEquals("The storage is unavailable.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.btnUpdate).performClick();
		// Storage is mounted but no free space has been registered for it, so the space check
		// fails.
		assertEquals("Not enough free space.", ShadowToast.getTextOfLatestToast());

		// Gives the storage directory 10000 blocks, all of them free, which is enough for the
		// download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		forbidExit();
		try
		{
			update.findViewById(R.id.btnUpdate).performClick();
			// The progress view appears as soon as the download starts.
			assertEquals(View.VISIBLE, update.findViewById(R.id.updateProgress).getVisibility());
			try
			{
				// The wait ends either when the installer intent is queued or when
				// launchInstallation's System.exit(0) comes through as forbidExit's
				// SecurityException.
				idleUntil(20, () -> shadowOf(update).peekNextStartedActivity() != null);
			}
			catch (SecurityException exit)
			{
				assertEquals("exit 0", exit.getMessage());
			}
		}
		finally
		{
			// Removing the SecurityManager in finally keeps it from affecting any later test.
			System.setSecurityManager(null);
		}
		// The APK is saved under Amuse/.update with the version as its file name, and its length
		// must match the file served for the download.
		File apk = new File(Environment.getExternalStorageDirectory(), "Amuse/.update/3.11.apk");
		assertEquals(new File("src/test/resources/sites/appsite.example/download/android/index.html").length(), apk.length());
		// The installer intent is a VIEW with the package-archive MIME type and the APK's path as
		// its data.
		Intent installer = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
	}

	/** launchInstallation ends the process: while this holds, System.exit throws instead. */
	private static void forbidExit()
	{
		// checkPermission allows everything, so only checkExit throws, and it puts the exit status
		// in the message as "exit N".
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
	}

	@Test
	public void continueDuringTheDownloadStopsIt() throws Exception
	{
		set("updateVersion", "3.11");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		final UpdateActivity update = AppTestSupport.start(UpdateActivity.class, new Intent());
		forbidExit();
		try
		{
			update.findViewById(R.id.btnUpdate).performClick();
			// Continue comes while the download waits for the screen to show its progress.
			for (int x = 0; x < 3000 && Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getState() == Thread.State.WAITING && Arrays.toString(t.getValue()).contains("UpdateActivity.updateProgress")); x++)
				Thread.sleep(10);
			// Continue is pressed once a thread is seen WAITING in UpdateActivity.updateProgress,
			// or after 3000 polls of 10 ms. The download must stop and the screen return to
			// updateStart.
			update.findViewById(R.id.btnContinue).performClick();
			idleUntil(20, () -> update.findViewById(R.id.updateStart).getVisibility() == View.VISIBLE);
		}
		finally
		{
			System.setSecurityManager(null);
		}
		// A stopped download leaves no APK file behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Amuse/.update/3.11.apk").exists());
	}

	@Test
	public void continueGoesToTheMainList()
	{
		// No updateVersion is set here; Continue starts MainActivity, finishes the update screen
		// and never shows the progress view.
		UpdateActivity update = AppTestSupport.start(UpdateActivity.class, new Intent());
		update.findViewById(R.id.btnContinue).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
		assertTrue(update.isFinishing());
		assertFalse(update.findViewById(R.id.updateProgress).getVisibility() == View.VISIBLE);
	}
}
