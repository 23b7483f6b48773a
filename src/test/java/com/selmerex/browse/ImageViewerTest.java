/*
 * Drives the ImageActivity viewer from a browse page and checks how it steps through a page's
 * images and videos and crosses into the neighbouring pages. The viewer does not load another page
 * itself: it finishes, and returnTo hands its result code back to the BrowseActivity, waits for
 * the new page and starts a new viewer from the intent the browser then issues. page reads the
 * viewer's "position/total (page)" title, and shownImage reads the HTML last loaded into its
 * WebView. Config values such as lastAd and gifWindow are state that the tests set or check around
 * the viewer.
 */
package com.selmerex.browse;

import static com.selmerex.AppTestSupport.set;
import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.entries;
import static com.selmerex.SiteTestSupport.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.selmerex.AppTestSupport;
import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;
import com.selmerex.activities.GIFActivity;
import com.selmerex.activities.ImageActivity;
import com.selmerex.webservices.WebService;
import com.selmerex.widgets.WEntryYoutube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A15: the image viewer walks the page's images and videos, and on into the next and previous pages. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends SiteTestSupport
{

	private static String page(ImageActivity image)
	{
		// The title reads position/total (page number); for example "2/2 (1)" is the second of two
		// media on page 1.
		return ((TextView) image.findViewById(R.id.btnPage).findViewById(R.id.barTitle)).getText().toString();
	}

	private static String shownImage(ImageActivity image)
	{
		// Images are shown as HTML loaded into the first child of the wrapper. This reads the data
		// that Robolectric recorded for the last loadDataWithBaseURL call.
		WebView web = (WebView) ((ViewGroup) image.findViewById(R.id.webViewWrapper)).getChildAt(0);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Hands the viewer's result back to the browser, as Android does when the viewer finishes. */
	private static ImageActivity returnTo(BrowseActivity browse, Intent opened, ImageActivity image) throws Exception
	{
		// The viewer must already have finished itself before its result code is handed back.
		assertTrue(image.isFinishing());
		// Sends the original request intent and the viewer's result code, with no data, so the
		// browser picks the page to load from the code alone.
		shadowOf(browse).receiveResult(opened, shadowOf(image).getResultCode(), null);
		waitForPage(browse);
		// After the page loads, the browser starts the viewer again, and that intent seeds the new
		// viewer.
		Intent next = shadowOf(browse).getNextStartedActivity();
		return AppTestSupport.start(ImageActivity.class, next);
	}

	@Test
	public void viewerWalksImagesAndVideosAcrossPages() throws Exception
	{
		set("lastAd", "0");
		// With lastAd set to "0" just above, the viewer's menu is expected to hold an AdView.
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		entries(browse).get(1).performClick();
		Intent opened = shadowOf(browse).getNextStartedActivity();
		// The second entry opens the viewer on page 1 at position 2, and the title counts
		// positions the same way ("2/2").
		assertEquals(1, opened.getIntExtra("currentPage", 0));
		assertEquals(2, opened.getIntExtra("imagePosition", 0));
		ImageActivity image = AppTestSupport.start(ImageActivity.class, opened);
		assertEquals("2/2 (1)", page(image));
		assertTrue(shownImage(image).contains("<img src=\"http://www.chamsko.pl/img/1.jpg\""));
		assertTrue(((ViewGroup) image.findViewById(R.id.imageMenu)).getChildAt(0) instanceof AdView);

		// Stepping back lands on the video, which is shown as a WEntryYoutube in the single-item
		// area instead of the web view.
		image.findViewById(R.id.btnPrevious).performClick();
		assertEquals("1/2 (1)", page(image));
		assertEquals(View.VISIBLE, image.findViewById(R.id.singleItemWrapper).getVisibility());
		assertTrue(((ViewGroup) image.findViewById(R.id.singleItem)).getChildAt(0) instanceof WEntryYoutube);
		// At the first media of page 1 there is no earlier page, so a further step back only shows
		// a toast.
		image.findViewById(R.id.btnPrevious).performClick();
		assertEquals("This action is not possible here.", ShadowToast.getTextOfLatestToast());

		// Past the last entry: the next page opens at its first image.
		image.findViewById(R.id.btnNext).performClick();
		// The first click returns to 2/2, and the second passes the end and finishes the viewer.
		image.findViewById(R.id.btnNext).performClick();
		ImageActivity next = returnTo(browse, opened, image);
		// Page 2 opens at the first of its two media.
		assertEquals("1/2 (2)", page(next));
		assertTrue(shownImage(next).contains("http://www.chamsko.pl/img/2.png"));

		// The first GIF opens the GIF help, once.
		assertEquals("0", Config.getInstance().get("gifWindow"));
		// gifWindow is "0" before this step, so reaching the GIF starts GIFActivity with the
		// standalone extra.
		next.findViewById(R.id.btnNext).performClick();
		Intent help = shadowOf(next).getNextStartedActivity();
		assertEquals(GIFActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.hasExtra("standalone"));
		// Leaving the GIF and stepping onto it again starts nothing, so the help is shown only
		// once.
		next.findViewById(R.id.btnPrevious).performClick();
		next.findViewById(R.id.btnNext).performClick();
		assertNull(shadowOf(next).getNextStartedActivity());

		// Before the first entry: the previous page opens at its last image.
		next.findViewById(R.id.btnPrevious).performClick();
		// The first click goes back to 1/2, and the second passes the start and finishes the
		// viewer.
		next.findViewById(R.id.btnPrevious).performClick();
		ImageActivity previous = returnTo(browse, opened, next);
		// Page 1 reopens at its last media.
		assertEquals("2/2 (1)", page(previous));
	}

	@Test
	public void videoEntryOpensItsVideo() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		// The first entry is a video, and clicking it in the browser opens its address with
		// ACTION_VIEW rather than opening the viewer.
		entries(browse).get(0).performClick();
		Intent video = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=VIDEOID2", video.getDataString());
	}
}
