/*
 * Walks the EULA screen and then the appearance screen, checking each step through Config and the
 * intents the screens start. The look list fills in over time, so each test idles the looper until
 * it holds five children before tapping one. Whether a theme is already stored decides where the
 * screens lead. Without one, the EULA leads to the look choice and that leads to the main list.
 * With one, the EULA leads straight to the main list.
 */
package com.selmerex.activities;

import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A3 and A4: accepting the EULA, then choosing one of the five looks. */
@RunWith(RobolectricTestRunner.class)
public class EulaAndAppearanceTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
	}

	@Test
	public void acceptingTheEulaStoresItAndGoesToTheThemeChoice() throws Exception
	{
		EULAActivity eula = AppTestSupport.start(EULAActivity.class, new Intent());
		// Refusing shows a toast, leaves the screen open and keeps eula at "0".
		eula.findViewById(R.id.btnRefuse).performClick();
		assertEquals("You must accept the license agreement to use the app.", ShadowToast.getTextOfLatestToast());
		assertFalse(eula.isFinishing());
		assertEquals("0", Config.getInstance().get("eula"));

		eula.findViewById(R.id.btnAccept).performClick();
		assertTrue(eula.isFinishing());
		assertEquals("1", Config.getInstance().get("eula"));
		// follow opens the screen that the EULA started, and the cast fails unless that screen is
		// the appearance screen.
		final AppearanceActivity appearance = (AppearanceActivity) AppTestSupport.follow(eula);

		// The first choice stores the look and opens the main list.
		final LinearLayout themes = (LinearLayout) appearance.findViewById(R.id.themeList);
		idleUntil(10, () -> themes.getChildCount() == 5);
		// The fifth look stores theme 1 and listMode 1, starts MainActivity and sets
		// MainActivity.reloadList.
		themes.getChildAt(4).performClick();
		assertEquals("1", Config.getInstance().get("theme"));
		assertEquals("1", Config.getInstance().get("listMode"));
		assertEquals(MainActivity.class.getName(), shadowOf(appearance).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MainActivity.reloadList);
	}

	@Test
	public void eulaGoesStraightToTheMainListOnceALookIsChosen()
	{
		set("theme", "0");
		EULAActivity eula = AppTestSupport.start(EULAActivity.class, new Intent());
		eula.findViewById(R.id.btnAccept).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachLookStoresItsThemeAndListModeAndLaterChoicesSaySaved() throws Exception
	{
		// Row n holds the theme and listMode that look n stores: look 2 gives theme 0 and listMode
		// 0.
		String[][] stored = { { "2", "0" }, { "2", "1" }, { "0", "0" }, { "1", "0" }, { "1", "1" } };
		set("theme", "2");
		// With a theme already stored, each choice is a later one: it toasts "Saved." and finishes
		// the screen without starting another.
		for (int look = 0; look < 5; look++)
		{
			final AppearanceActivity appearance = AppTestSupport.start(AppearanceActivity.class, new Intent());
			final LinearLayout themes = (LinearLayout) appearance.findViewById(R.id.themeList);
			idleUntil(10, () -> themes.getChildCount() == 5);
			themes.getChildAt(look).performClick();
			assertEquals(stored[look][0], Config.getInstance().get("theme"));
			assertEquals(stored[look][1], Config.getInstance().get("listMode"));
			assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
			assertTrue(appearance.isFinishing());
			assertEquals(null, shadowOf(appearance).getNextStartedActivity());
		}
	}
}
