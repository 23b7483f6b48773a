/*
 * Base for tests that browse websites. JUnit runs setUpSites before and tearDownSites after each
 * test of a subclass, so each test gets reset app state and its own SiteServer over the resources
 * folder. The static helpers open BrowseActivity and wait on its progress dialog through
 * idleUntil. They then read the page either from the views under browseData or from the
 * webservice_entries table.
 */
package com.selmerex;

import static com.selmerex.AppTestSupport.idleUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmerex.activities.BrowseActivity;
import com.selmerex.webservices.WebServiceEntry;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sites.SiteServer;

/**
 * What the browsing and website tests share: the site stand-in serving src/test/resources/sites
 * (up for each test of a class that extends this one), BrowseActivity opened for a website as the
 * main list opens it, and what its page shows.
 */
public abstract class SiteTestSupport
{
	/**
	 * Set in setUpSites and stopped in tearDownSites, so it only holds a running server during a
	 * test.
	 */
	protected SiteServer sites;

	@Before
	public void setUpSites() throws Exception
	{
		// State is reset before the server starts, so the test's app begins without earlier
		// singletons.
		AppTestSupport.resetApp();
		sites = startSites();
	}

	@After
	public void tearDownSites()
	{
		sites.stop();
	}

	public static SiteServer startSites() throws IOException
	{
		// The relative path is resolved against the working directory, so these tests expect to
		// run from the project root.
		return new SiteServer(new File("src/test/resources/sites"));
	}

	/** Opens the website as a tap on the main list does and waits until its first page is shown. */
	public static BrowseActivity browse(int serviceID) throws Exception
	{
		// serviceID is the extra the main list sets for a tapped website.
		BrowseActivity browse = AppTestSupport.start(BrowseActivity.class, new Intent().putExtra("serviceID", serviceID));
		waitForPage(browse);
		return browse;
	}

	/** Waits until the page being loaded is shown, or a dialog replaced it. */
	public static void waitForPage(final BrowseActivity browse) throws Exception
	{
		// The page counts as loaded when no progress dialog exists or the dialog has closed. A
		// load taking over thirty seconds fails the test.
		idleUntil(30, () -> browse.progressDialog == null || !browse.progressDialog.isShowing());
	}

	/** Picks a source from the source button's menu, as a user does, and waits for its page. */
	public static void chooseSource(BrowseActivity browse, int source) throws Exception
	{
		browse.findViewById(R.id.btnSource).performClick();
		// source is an index into the menu in menu order, so 0 picks its first item.
		AppTestSupport.menuItems().get(source).performClick();
		waitForPage(browse);
	}

	/** The entry views of the shown page, in page order. */
	public static List<View> entries(BrowseActivity browse)
	{
		ViewGroup data = (ViewGroup) browse.findViewById(R.id.browseData);
		List<View> ret = new ArrayList<View>();
		for (int x = 0; x < data.getChildCount(); x++)
			ret.add(data.getChildAt(x));
		return ret;
	}

	/** Kind and visible texts of each entry view: "Image|title|info", "Youtube|…", "Text|title|text|info". */
	public static List<String> shown(BrowseActivity browse)
	{
		List<String> ret = new ArrayList<String>();
		for (View entry : entries(browse))
		{
			// The view's class name minus WEntry names the kind: a class named WEntryText gives
			// Text.
			String line = entry.getClass().getSimpleName().replace("WEntry", "");
			// Only the text views an entry actually has are appended, so an image entry gives
			// three parts and a text entry four.
			for (int id : new int[] { R.id.rowTitle, R.id.rowText, R.id.rowInfo })
				if (entry.findViewById(id) != null)
					line += "|" + ((TextView) entry.findViewById(id)).getText();
			ret.add(line);
		}
		return ret;
	}

	/** The media entries of the shown page as BrowseActivity stored them for the image viewer. */
	public static List<WebServiceEntry> stored()
	{
		List<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
		// Ordering by _id returns the entries in the order they were stored.
		android.database.Cursor cur = Config.getInstance().getReadableDatabase().rawQuery("select * from `webservice_entries` order by `_id`", new String[0]);
		while (cur.moveToNext())
		{
			WebServiceEntry entry = new WebServiceEntry();
			entry.loadFromCursor(cur);
			ret.add(entry);
		}
		cur.close();
		return ret;
	}
}
