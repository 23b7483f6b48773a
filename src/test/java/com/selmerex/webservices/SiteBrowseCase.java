/*
 * Base class for the parameterised per-site rows: each subclass row supplies a service ID, the
 * expected shown entries and a media prefix, and the one inherited test checks them.
 */
package com.selmerex.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;

import org.junit.Test;

/**
 * One website's browse job: BrowseActivity, opened with the website's serviceID, shows the entries
 * of a small page of the site's shape (src/test/resources/sites): their kinds and texts, and the
 * first media address it stored.
 */
public abstract class SiteBrowseCase extends SiteTestSupport
{
	private final int serviceID;
	/**
	 * The expected entries, as shown() renders them, joined with " ; ".
	 */
	private final String shown;
	/**
	 * The prefix the first stored media address must start with; "" skips that check.
	 */
	private final String media;

	protected SiteBrowseCase(int serviceID, String shown, String media)
	{
		this.serviceID = serviceID;
		this.shown = shown;
		this.media = media;
	}

	@Test
	public void browseShowsTheSitesEntries() throws Exception
	{
		BrowseActivity browse = browse(serviceID);
		assertEquals(shown, String.join(" ; ", shown(browse)));
		if (media.length() > 0)
		{
			// Joins the first stored entry's image and video addresses, so one prefix check covers
			// both kinds. For a video row such as "VIDEOID2", the image part must be empty for the
			// prefix to match.
			String first = stored().get(0).imageUrl + stored().get(0).videoUrl;
			assertTrue(first, first.startsWith(media));
		}
	}
}
