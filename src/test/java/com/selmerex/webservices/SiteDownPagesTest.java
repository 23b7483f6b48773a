/*
 * Checks how the parsers and the browser handle pages that are not plain entry lists: maintenance
 * notices, overload answers, chained next-page addresses and waiting-room sources. Some tests call
 * a service's getData directly with a fresh WebServiceLog and read its flags. Others open a
 * BrowseActivity, switch sources with chooseSource and check which dialog or empty view appears.
 */
package com.selmerex.webservices;

import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.chooseSource;
import static com.selmerex.SiteTestSupport.shown;
import static com.selmerex.SiteTestSupport.stored;
import static com.selmerex.SiteTestSupport.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmerex.AppTestSupport;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Maintenance and overload pages, 9gag's page chain, and waiting rooms. */
@RunWith(RobolectricTestRunner.class)
public class SiteDownPagesTest extends SiteTestSupport
{

	/**
	 * A fresh log for each call keeps a flag set by an earlier call from leaking into this result.
	 */
	private static boolean maintenance(WebService service, int source)
	{
		WebServiceLog log = new WebServiceLog();
		service.getData(source, 1, log);
		return log.downForMaintenance;
	}

	@Test
	public void maintenancePagesAreRecognised()
	{
		// Source 0 is a normal page, and sources 1 to 3 are served as maintenance notices; for
		// RoflcopterPL only sources 0 and 2 are checked.
		assertFalse(maintenance(QDBUS.getInstance(), 0));
		assertTrue(maintenance(QDBUS.getInstance(), 1));
		assertTrue(maintenance(QDBUS.getInstance(), 2));
		assertTrue(maintenance(QDBUS.getInstance(), 3));
		assertFalse(maintenance(RoflcopterPL.getInstance(), 0));
		assertTrue(maintenance(RoflcopterPL.getInstance(), 2));
	}

	@Test
	public void ninegagOverloadShowsItsDialogOnFirstAndLaterPages() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_9GAG);
		chooseSource(browse, 1);
		// An overload shows its own dialog rather than the general alert, and it appears again
		// after a later page load, not only on the first one.
		assertTrue(browse.overloadDialog.isShowing());
		browse.overloadDialog.dismiss();
		browse.findViewById(R.id.btnNext).performClick();
		waitForPage(browse);
		assertTrue(browse.overloadDialog.isShowing());
		assertFalse(browse.alertDialog.isShowing());
	}

	@Test
	public void ninegagNextPageFollowsThePreviousPagesLastId() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_9GAG);
		browse.findViewById(R.id.btnNext).performClick();
		waitForPage(browse);
		// Each next page is requested with an id read from the previous page, so page three can be
		// reached only after page two has loaded.
		assertEquals(List.of("Image|Page two|"), shown(browse));
		assertEquals("http://img-9gag-lol.9cache.com/photo/p2a_700b.jpg", stored().get(0).imageUrl);
		browse.findViewById(R.id.btnNext).performClick();
		waitForPage(browse);
		assertEquals(List.of("Image|Page three|"), shown(browse));
	}

	@Test
	public void sucharryWaitingRoomAsksForThePageByNumber()
	{
		// Page 2 of the waiting-room source is requested by number, and its first entry comes back
		// titled "Waiting".
		assertEquals("Waiting", SucharryPL.getInstance().getData(2, 2, new WebServiceLog()).get(0).title);
	}

	@Test
	public void emptyWaitingRoomIsAnEmptyPage() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_RYJBUK);
		chooseSource(browse, 2);
		// An empty waiting room counts as an empty page: the empty view shows and the invalid-data
		// dialog stays closed.
		assertFalse(browse.invalidDialog.isShowing());
		assertEquals(View.VISIBLE, browse.findViewById(R.id.browseEmpty).getVisibility());
	}
}
