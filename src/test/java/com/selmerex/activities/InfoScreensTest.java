package com.selmerex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selmerex.AppTestSupport;
import com.selmerex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A12: the changelog, contribute and GIF help screens, their links and their close buttons. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
	}

	/** Follows a link of the screen's page as the page's WebView does, and returns what it started. */
	private static Intent link(Activity screen, String url)
	{
		WebView web = (WebView) screen.findViewById(R.id.webView);
		// The link must appear in the loaded page, so the test only follows addresses a user could
		// tap.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(url));
		// true means the client handled the URL itself instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		// getNextStartedActivity returns and removes the intent, so successive links each see
		// their own intent.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void contributeLinksStartTheirIntentsAndCloseGoesToTheMainList()
	{
		ContributeActivity contribute = AppTestSupport.start(ContributeActivity.class, new Intent().putExtra("standalone", true));
		assertEquals("market://details?id=com.selmerex", link(contribute, "amuse://market").getDataString());
		assertEquals("http://www.facebook.com/examplepage", link(contribute, "amuse://fanpage").getDataString());
		assertEquals("http://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fappsite.example%2F", link(contribute, "amuse://fb").getDataString());
		// Only the start of the share address is checked; what follows text= isn't compared.
		assertTrue(link(contribute, "amuse://twitter").getDataString().startsWith("https://twitter.com/share?url=http%3A%2F%2Fappsite.example%2F&text="));

		assertEquals(View.VISIBLE, contribute.findViewById(R.id.contributeMenu).getVisibility());
		contribute.findViewById(R.id.btnClose).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(contribute).getNextStartedActivity().getComponent().getClassName());
		assertTrue(contribute.isFinishing());
		// Without the standalone extra, the close bar is gone.
		assertEquals(View.GONE, AppTestSupport.start(ContributeActivity.class, new Intent()).findViewById(R.id.contributeMenu).getVisibility());
	}

	@Test
	public void gifHelpLinksToTheMarketAndContinueCloses()
	{
		GIFActivity gif = AppTestSupport.start(GIFActivity.class, new Intent().putExtra("standalone", true));
		assertEquals("market://details?id=com.selmerex", link(gif, "amuse://market").getDataString());
		assertEquals(View.VISIBLE, gif.findViewById(R.id.gifMenu).getVisibility());
		// Continue finishes the screen; this test doesn't check for a started screen.
		gif.findViewById(R.id.btnContinue).performClick();
		assertTrue(gif.isFinishing());
		assertEquals(View.GONE, AppTestSupport.start(GIFActivity.class, new Intent()).findViewById(R.id.gifMenu).getVisibility());
	}
}
