/*
 * Builds MainActivity with settings stored beforehand and reads the main list back from its view
 * tree: header titles through headers and row titles through titles, both in layout order. Taps go
 * through performClick and the intent they start. Long presses open a context menu whose items are
 * read from the latest dialog, so each press must come before its menu is read.
 */
package com.selmerex.activities;

import static com.selmerex.AppTestSupport.findAll;
import static com.selmerex.AppTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.AppTestSupport;
import com.selmerex.R;
import com.selmerex.webservices.WebService;
import com.selmerex.widgets.WContextMenuItem;
import com.selmerex.widgets.WHeader;
import com.selmerex.widgets.WIcon;
import com.selmerex.widgets.WListRowItem;
import com.selmerex.widgets.WServiceRowItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A5 and A6: the main list of websites, its looks and groups, and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest
{
	@Before
	public void setUp() throws Exception
	{
		// Every test here starts from reset state with the EULA accepted and theme 1 stored, as
		// after the first-run screens.
		AppTestSupport.resetApp();
		set("eula", "1", "theme", "1");
	}

	private static MainActivity main()
	{
		return AppTestSupport.start(MainActivity.class, new Intent());
	}

	private static List<String> headers(View wrapper)
	{
		List<String> ret = new ArrayList<String>();
		for (WHeader header : findAll(wrapper, WHeader.class))
			ret.add(((TextView) header.findViewById(R.id.headerTitle)).getText().toString());
		return ret;
	}

	private static List<String> titles(View wrapper)
	{
		List<String> ret = new ArrayList<String>();
		// Rows are LinearLayouts of three kinds, one per look. WIcon keeps its title in iconTitle,
		// the other two in rowTitle.
		for (View row : findAll(wrapper, LinearLayout.class))
			if (row instanceof WServiceRowItem || row instanceof WListRowItem || row instanceof WIcon)
				ret.add(((TextView) row.findViewById(row instanceof WIcon ? R.id.iconTitle : R.id.rowTitle)).getText().toString());
		return ret;
	}

	@Test
	public void listGroupsByLanguageLeavesHiddenOutAndATapOpensTheWebsite()
	{
		// Hiding one website must drop exactly that one, so the count is one below the full
		// service list.
		Amuse.setWebsiteVisible(WebService.ID_KWEJK, false);
		MainActivity main = main();
		View all = main.findViewById(R.id.allWrapper);
		// Groups follow this language order, and favWrapper stays gone while there are no
		// favourites.
		assertEquals(List.of("English", "Polish", "German", "Hungarian"), headers(all));
		List<String> names = titles(all);
		assertFalse(names.contains("Kwejk"));
		assertEquals(WebService.getServiceList().size() - 1, names.size());
		assertEquals(View.GONE, main.findViewById(R.id.favWrapper).getVisibility());

		List<WServiceRowItem> rows = findAll(all, WServiceRowItem.class);
		assertEquals("9gag", ((TextView) rows.get(0).findViewById(R.id.rowTitle)).getText().toString());
		rows.get(0).performClick();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(WebService.ID_9GAG, browse.getIntExtra("serviceID", 0));
	}

	@Test
	public void oneListInNaturalOrderAndEachLookHasItsRows()
	{
		set("listGroup", "0", "theme", "0", "listMode", "0");
		View all = main().findViewById(R.id.allWrapper);
		assertEquals(List.of("Websites"), headers(all));
		List<String> expected = new ArrayList<String>();
		for (WebService service : WebService.getAllSorted())
			expected.add(service.getListName());
		assertEquals(expected, titles(all));
		assertEquals(expected.size(), findAll(all, WListRowItem.class).size());

		set("theme", "2", "listMode", "1");
		all = main().findViewById(R.id.allWrapper);
		assertEquals(expected, titles(all));
		assertEquals(expected.size(), findAll(all, WIcon.class).size());
	}

	private static List<WContextMenuItem> longPress(View row)
	{
		row.performLongClick();
		return AppTestSupport.menuItems();
	}

	@Test
	public void longPressAddsAndRemovesFavouritesAndViewsTheSite()
	{
		MainActivity main = main();
		// The second row is used, and its service is looked up by list name for the checks that
		// follow.
		View row = findAll(main.findViewById(R.id.allWrapper), WServiceRowItem.class).get(1);
		String name = ((TextView) row.findViewById(R.id.rowTitle)).getText().toString();
		WebService site = null;
		for (WebService service : WebService.getServiceList())
			if (service.getListName().equals(name))
				site = service;

		// Item 1 of a row's menu adds the site to the favourites, which shows favWrapper holding
		// just that row.
		longPress(row).get(1).performClick();
		View fav = main.findViewById(R.id.favWrapper);
		assertEquals(View.VISIBLE, fav.getVisibility());
		assertEquals(List.of("Favourites"), headers(fav));
		assertEquals(List.of(name), titles(fav));

		List<WContextMenuItem> favMenu = longPress(findAll(fav, WServiceRowItem.class).get(0));
		// On a favourite, item 0 views the site with ACTION_VIEW on its base URL, and item 1 below
		// removes it, which hides favWrapper again.
		favMenu.get(0).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(site.createBaseUrl(), view.getDataString());

		longPress(findAll(fav, WServiceRowItem.class).get(0)).get(1).performClick();
		assertEquals(View.GONE, fav.getVisibility());
		assertTrue(WebService.getFavouritesSorted().isEmpty());
	}
}
