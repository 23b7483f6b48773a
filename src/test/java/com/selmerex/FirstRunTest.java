/*
 * Replays a fresh install's launch. After resetApp no installation is recorded, so SplashActivity
 * must hand over to ChangelogActivity and write the version into the installations table. The
 * changelog is then built from the very intent the splash sent and closed, and the splash it
 * returns to must stay open and show the version.
 */
package com.selmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.selmerex.activities.ChangelogActivity;
import com.selmerex.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1: the first run of a version records the installation and shows the changelog alone. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
	}

	@Test
	public void firstRunShowsChangelogAloneAndCloseReturnsToSplash()
	{
		// The intent mirrors the one Android sends for a launcher tap: ACTION_MAIN,
		// CATEGORY_LAUNCHER and the app's own component.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.selmerex", SplashActivity.class.getName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		Intent changelogIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChangelogActivity.class.getName(), changelogIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Reading through Config's database shows what the splash wrote during setup.
		SQLiteDatabase db = Config.getInstance().getReadableDatabase();
		Cursor cur = db.rawQuery("select `_id` from `installations`", new String[0]);
		assertTrue(cur.moveToFirst());
		assertEquals("3.10", cur.getString(0));
		cur.close();

		// Building from the splash's own intent matters: the close bar shows for that intent,
		// while a plain start hides it, as the second test checks.
		ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class, changelogIntent).setup().get();
		assertEquals(View.VISIBLE, changelog.findViewById(R.id.changelogMenu).getVisibility());
		changelog.findViewById(R.id.btnClose).performClick();
		Intent back = shadowOf(changelog).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(changelog.isFinishing());

		// The same version starts on the splash screen from now on.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
		// With the version recorded, this splash doesn't finish, so no changelog follows.
		assertFalse(again.isFinishing());
		assertEquals("Version 3.10", ((TextView) again.findViewById(R.id.amuseVersion)).getText().toString());
	}

	@Test
	public void changelogFromTheMenuHasNoCloseBar()
	{
		ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class).setup().get();
		assertEquals(View.GONE, changelog.findViewById(R.id.changelogMenu).getVisibility());
	}
}
