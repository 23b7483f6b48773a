/*
 * Drives the menu, settings and websites screens under Robolectric and checks what each click
 * starts or stores in the config table. Each test starts from a cleared app with the eula and
 * theme keys set to 1, so the main list can be opened directly. Menu rows are clicked one at a
 * time, and the intent each one started is read back from the shadow's queue. Settings are read
 * back from the database after the screen pauses and stops. Changes on the websites screen are
 * checked by pausing and resuming the main list, which then shows the new selection.
 */
package com.selmerex.activities;

import static com.selmerex.AppTestSupport.findAll;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.widgets.WHeader;
import com.selmerex.widgets.WListRowCheckBox;
import com.selmerex.widgets.WListRowSpinner;
import com.selmerex.widgets.WServiceRowItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A9, A10 and A11: the menu from the MENU key, the settings and the websites screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
		set("eula", "1", "theme", "1");
	}

	/**
	 * Clicks one menu row and returns the next intent the menu started. getNextStartedActivity
	 * removes that intent from the queue, so each call sees only the intent from its own click.
	 */
	private static Intent click(MenuActivity menu, int row)
	{
		menu.findViewById(row).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuKeyOpensTheMenuAndEachRowItsScreen() throws Exception
	{
		MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
		// The MENU key must be reported as handled; the cast below expects follow to give back the
		// MenuActivity that the key started.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		MenuActivity menu = (MenuActivity) AppTestSupport.follow(main);

		assertEquals(AppearanceActivity.class.getName(), click(menu, R.id.menuAppearance).getComponent().getClassName());
		assertEquals(WebsitesActivity.class.getName(), click(menu, R.id.menuWebsites).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), click(menu, R.id.menuSettings).getComponent().getClassName());
		assertEquals(ChangelogActivity.class.getName(), click(menu, R.id.menuChangelog).getComponent().getClassName());
		assertEquals(ContributeActivity.class.getName(), click(menu, R.id.menuContribute).getComponent().getClassName());
		assertEquals(GIFActivity.class.getName(), click(menu, R.id.menuGIF).getComponent().getClassName());
		// The website and contact rows leave the app through VIEW and SEND intents, so the test
		// checks their action, data and extras instead of a component name.
		Intent site = click(menu, R.id.menuWebsite);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://appsite.example/", site.getDataString());
		Intent mail = click(menu, R.id.menuContact);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@appsite.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject carries the app name and the running version, so this expectation changes
		// whenever the version changes.
		assertEquals("Amuse 3.10", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void settingsShowStoreAndApplyTheirValues() throws Exception
	{
		set("splash", "0", "swipeGesture", "0", "markGif", "1", "rememberLastPage", "0", "fullScreen", "1");
		// The main list is set up and then paused before settings open, so resuming it at the end
		// shows whether it picked up the new grouping.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		assertFalse(((WListRowCheckBox) settings.findViewById(R.id.settingsSplash)).getCheckBox().isChecked());
		assertFalse(((WListRowCheckBox) settings.findViewById(R.id.settingsSwipe)).getCheckBox().isChecked());
		assertTrue(((WListRowCheckBox) settings.findViewById(R.id.settingsMarkGIF)).getCheckBox().isChecked());
		// listGroup is never set in this test, so position 1 is the spinner's starting selection;
		// it is set to 0 further down.
		assertEquals(1, ((WListRowSpinner) settings.findViewById(R.id.settingsGroup)).getSpinner().getSelectedItemPosition());
		// The stored fullScreen "1" is applied to the settings window itself as FLAG_FULLSCREEN.
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// Clicking the row, not the checkbox, toggles it. Every flag flips, so the values expected
		// below are the opposites of those set at the top: splash 0→1, swipeGesture 0→1,
		// rememberLastPage 0→1, markGif 1→0, fullScreen 1→0.
		for (int row : new int[] { R.id.settingsSplash, R.id.settingsSwipe, R.id.settingsRememberLast, R.id.settingsMarkGIF, R.id.settingsFullscreen })
			settings.findViewById(row).performClick();
		// Turning fullscreen off clears the flag on the open window straight away, before anything
		// is saved.
		assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((WListRowSpinner) settings.findViewById(R.id.settingsGroup)).getSpinner().setSelection(0);
		// A Spinner reports a new selection through a posted callback, so the main looper is
		// drained before the screen pauses.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The values are only expected in the database once pause and stop have run.
		controller.pause().stop();

		assertEquals("1", saved("splash"));
		assertEquals("1", saved("swipeGesture"));
		assertEquals("1", saved("rememberLastPage"));
		assertEquals("0", saved("markGif"));
		assertEquals("0", saved("fullScreen"));
		assertEquals("0", saved("listGroup"));

		// Back on the main list, the new grouping shows one list.
		main.resume();
		// With listGroup 0 the all-websites wrapper holds a single WHeader titled "Websites", so
		// every site sits in one group.
		View all = main.get().findViewById(R.id.allWrapper);
		assertEquals(1, findAll(all, WHeader.class).size());
		assertEquals("Websites", ((TextView) all.findViewById(R.id.headerTitle)).getText().toString());
	}

	/**
	 * Reads a key's value with a raw query on the config table instead of Config.get, so the test
	 * sees what was actually written. If the key has no row, getString throws and the test fails.
	 */
	private static String saved(String key)
	{
		android.database.Cursor cur = Config.getInstance().getReadableDatabase().rawQuery("select `value` from `config` where `key`=?", new String[] { key });
		cur.moveToFirst();
		String ret = cur.getString(0);
		cur.close();
		return ret;
	}

	/**
	 * Returns the websites-screen checkbox row whose title matches the name. It throws an
	 * AssertionError carrying the name, so a missing row fails the test with a readable message.
	 */
	private static WListRowCheckBox row(WebsitesActivity websites, String name)
	{
		for (WListRowCheckBox row : findAll(websites.findViewById(R.id.dataWrapper), WListRowCheckBox.class))
			if (((TextView) row.findViewById(R.id.rowTitle)).getText().toString().equals(name))
				return row;
		throw new AssertionError(name);
	}

	/**
	 * Pausing and then resuming makes the main list show the current website selection. The method
	 * then looks for a WServiceRowItem whose title equals the name.
	 */
	private static boolean listed(ActivityController<MainActivity> main, String name)
	{
		main.pause().resume();
		for (WServiceRowItem item : findAll(main.get().findViewById(R.id.allWrapper), WServiceRowItem.class))
			if (((TextView) item.findViewById(R.id.rowTitle)).getText().toString().equals(name))
				return true;
		return false;
	}

	@Test
	public void websitesScreenHidesAndShowsWebsitesOfTheMainList()
	{
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		WebsitesActivity websites = AppTestSupport.start(WebsitesActivity.class, new Intent());
		// After a reset, the websites screen sorts its rows under four headers.
		assertEquals(4, findAll(websites.findViewById(R.id.dataWrapper), WHeader.class).size());
		WListRowCheckBox kwejk = row(websites, "Kwejk");
		assertTrue(kwejk.getCheckBox().isChecked());
		// One click unchecks the row and removes that site from the main list. A freshly started
		// websites screen also shows it unchecked, and a second click on the first row brings it
		// back.
		kwejk.performClick();
		assertFalse(listed(main, "Kwejk"));
		assertFalse(row(AppTestSupport.start(WebsitesActivity.class, new Intent()), "Kwejk").getCheckBox().isChecked());
		kwejk.performClick();
		assertTrue(listed(main, "Kwejk"));
	}
}
