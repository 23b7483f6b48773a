/*
 * Covers the failure handling the parsers share. With the served sites stopped, every service's
 * getData returns null and the browser shows its alert dialog. An error written to WebServiceLog
 * makes the browser show its invalid dialog even when entries come back. For a site whose pages
 * are counted back from the newest, a bad maximum page number yields an empty page with its own
 * logged message.
 */
package com.selmerex.webservices;

import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.chooseSource;
import static com.selmerex.SiteTestSupport.shown;
import static com.selmerex.SiteTestSupport.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The error paths the website parsers share: no answer, a logged error, and counting pages back from the newest. */
@RunWith(RobolectricTestRunner.class)
public class SiteErrorPathsTest extends SiteTestSupport
{

	@Test
	public void noAnswerGivesNullAndTheFailedDialog() throws Exception
	{
		// With the served sites stopped, every request goes unanswered.
		sites.stop();
		List<WebService> all = new ArrayList<WebService>(WebService.getServiceList());
		// These services are fetched by ID and added to the listed ones, so each is checked as
		// well; one that is already listed is simply checked twice.
		for (int id : new int[] { WebService.ID_ABASH, WebService.ID_BASHORG, WebService.ID_ENGRISHFUNNY, WebService.ID_FANDOM, WebService.ID_PERELKI, WebService.ID_SMSVONGESTERNNACHT, WebService.ID_SVEZ })
			all.add(WebService.getService(id));
		for (WebService service : all)
			assertNull(service.getClass().getSimpleName(), service.getData(0, 1, new WebServiceLog()));
		assertTrue(browse(WebService.ID_ATAKKLONOW).alertDialog.isShowing());
	}

	@Test
	public void loggedErrorShowsTheInvalidDialog() throws Exception
	{
		WebServiceLog log = new WebServiceLog();
		// The source 1 page still yields its one entry while the bad image address is logged, so
		// partial results and a logged error come back together.
		assertEquals(1, AtakKlonowPL.getInstance().getData(1, 1, log).size());
		assertEquals(List.of("Invalid image url"), log.errorList);
		BrowseActivity browse = browse(WebService.ID_ATAKKLONOW);
		chooseSource(browse, 1);
		assertTrue(browse.invalidDialog.isShowing());
	}

	@Test
	public void twoRequestSitesCountPagesBackFromTheNewest() throws Exception
	{
		WebServiceLog log = new WebServiceLog();
		List<WebServiceEntry> page2 = KwejkPL.getInstance().getData(0, 2, log);
		// Page 2 maps to id 120, and page 121 comes back empty without any logged error, so
		// running past the oldest page is not treated as an error.
		assertEquals("120", page2.get(0).id);
		assertEquals("http://i.kwejk.pl/2.jpg", page2.get(0).imageUrl);
		assertTrue(KwejkPL.getInstance().getData(0, 121, log).isEmpty());
		assertTrue(log.errorList.isEmpty());

		// Source 1 gives an invalid maximum and source 2 gives none that can be extracted; both
		// return empty, each with its own message.
		assertTrue(KwejkPL.getInstance().getData(1, 1, log).isEmpty());
		assertEquals(List.of("Invalid max page number"), log.errorList);
		// A fresh log makes the next assertion see only the second message.
		log = new WebServiceLog();
		assertTrue(KwejkPL.getInstance().getData(2, 1, log).isEmpty());
		assertEquals(List.of("Failed to extract max page number"), log.errorList);

		BrowseActivity browse = browse(WebService.ID_KWEJK);
		browse.findViewById(R.id.btnNext).performClick();
		waitForPage(browse);
		// After Next, the browser shows page 2 as a single untitled image.
		assertEquals(List.of("Image||"), shown(browse));
	}
}
