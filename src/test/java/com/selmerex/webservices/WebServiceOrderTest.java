/*
 * Checks the order of the website list. getAllSorted must return every listed service, with each
 * adjacent pair strictly ordered by NatSortComparator, and LIST_COMPARATOR must put a promoted
 * service ahead of the others whatever its name. The last test pins down the comparator itself:
 * numbers compare by value, letters ignore case, and ties are still broken so the order stays
 * total.
 */
package com.selmerex.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmerex.AppTestSupport;
import com.selmerex.comparators.NatSortComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The website order of the main list: promoted first, then natural, case-insensitive name order. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceOrderTest
{
	@Before
	public void setUp() throws Exception
	{
		// Resets the app before each test so services and settings start fresh.
		AppTestSupport.resetApp();
	}

	@Test
	public void allSortedFollowsNaturalNameOrder()
	{
		List<String> names = new ArrayList<String>();
		for (WebService service : WebService.getAllSorted())
			names.add(service.getListName());
		// The sorted list must match the service list in size, so sorting neither drops nor
		// repeats a service.
		assertEquals(WebService.getServiceList().size(), names.size());
		assertEquals("9gag", names.get(0));
		assertTrue(names.indexOf("9gag") < names.indexOf("bash.org.pl"));
		assertTrue(names.indexOf("bash.org.pl") < names.indexOf("Demotywatory"));
		assertTrue(names.indexOf("Demotywatory") < names.indexOf("Kwejk"));
		// Each pair must compare strictly below zero, so two services with equal names would fail.
		for (int x = 1; x < names.size(); x++)
			assertTrue(names.get(x - 1) + " before " + names.get(x), new NatSortComparator().compare(names.get(x - 1), names.get(x)) < 0);
	}

	@Test
	public void promotedServiceComesFirst()
	{
		// Only isPromoted matters in this stub. Its name "Zzz" would sort last, so coming first
		// can only be due to promotion.
		WebService promoted = new WebService()
		{
			public boolean isPromoted() { return true; }
			public int getServiceID() { return 0; }
			public int getLanguage() { return LANG_EN; }
			public int getIconResource() { return 0; }
			public String getHeaderName() { return "Zzz"; }
			public String getListName() { return "Zzz"; }
			public String getListDescription() { return ""; }
			public String getDirectoryName() { return ""; }
			public String createBaseUrl() { return ""; }
			public String createItemUrl(String id) { return ""; }
			public ArrayList<String> getSources() { return null; }
			public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log) { return null; }
		};
		List<WebService> list = new ArrayList<WebService>(Arrays.asList(ninegagCOM.getInstance(), promoted, KwejkPL.getInstance()));
		Collections.sort(list, WebService.LIST_COMPARATOR);
		assertEquals(promoted, list.get(0));
		// After the promoted stub, the other two keep name order.
		assertEquals(ninegagCOM.getInstance(), list.get(1));
	}

	@Test
	public void numbersCompareByValueAndTiesStayTotal()
	{
		NatSortComparator c = new NatSortComparator();
		// The digit runs compare as numbers, so 2 comes before 10 even though "1" sorts before "2"
		// as text.
		assertTrue(c.compare("page 2", "page 10") < 0);
		// Letters compare without regard to case, so "Yafud" sorts after "bash.org.pl" even though
		// 'Y' has the lower character code.
		assertTrue(c.compare("Yafud", "bash.org.pl") > 0);
		assertTrue(c.compare("bash.org", "bash.org.pl") < 0);
		// Names equal apart from case are still ordered, with upper case first, and "a07" differs
		// from "a7" despite the equal value, so the comparator returns 0 only for identical
		// strings.
		assertTrue(c.compare("Kwejk", "kwejk") < 0 && c.compare("kwejk", "Kwejk") > 0);
		assertTrue(c.compare("a07", "a7") != 0);
		assertEquals(0, c.compare("Kwejk", "Kwejk"));
	}
}
