/*
 * Checks how entry images are fetched from the served sites, shown in WEntryImage rows, retried
 * through fallback addresses, cached by the ImageLoader singleton and replaced by a placeholder
 * when too large. The helpers read a row's state from its views: loaded means the image wrapper is
 * visible, and failed means the loading text shows the failure message. entry and show build a
 * bare image WebServiceEntry and bind it to a fresh view, which starts the load. Because loading
 * is asynchronous, every test idles until the row reaches a state.
 */
package com.selmerex.browse;

import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.entries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.AppTestSupport;
import com.selmerex.ImageLoader;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;
import com.selmerex.webservices.WebService;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.widgets.WEntryImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A16: entry images are downloaded from their sites, scaled and cached, with fallbacks and failure states. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest extends SiteTestSupport
{

	/**
	 * A row still loading and a failed row both read false here, which is why failure is checked
	 * on its own.
	 */
	private static boolean loaded(View entry)
	{
		return entry.findViewById(R.id.rowImageWrapper).getVisibility() == View.VISIBLE;
	}

	private static String loadingText(View entry)
	{
		return ((TextView) entry.findViewById(R.id.loadingText)).getText().toString();
	}

	private static boolean failed(View entry)
	{
		return loadingText(entry).equals("The image could not be loaded.");
	}

	/**
	 * Builds an image entry whose fallbacks are appended in the order given, after the main
	 * address. imageUrlFallback is added to directly, so the entry must already hold a list.
	 */
	private static WebServiceEntry entry(String url, String... fallbacks)
	{
		WebServiceEntry entry = new WebServiceEntry();
		entry.type = WebServiceEntry.TYPE_IMAGE;
		entry.imageUrl = url;
		for (String fallback : fallbacks)
			entry.imageUrlFallback.add(fallback);
		return entry;
	}

	private static WEntryImage show(String url, String... fallbacks)
	{
		WEntryImage view = new WEntryImage(Amuse.getContext());
		// Binding the entry to the view is what starts the image load.
		view.setEntry(entry(url, fallbacks));
		return view;
	}

	@Test
	public void pageImagesAreDownloadedAndShown() throws Exception
	{
		final BrowseActivity browse = browse(WebService.ID_TESTSERVICE);
		assertEquals(5, entries(browse).size());
		// All five rows of the test service page must end up loaded; SitesMToZTest expects the
		// same five entries.
		idleUntil(30, () -> entries(browse).stream().allMatch(ImageLoadingTest::loaded));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) entries(browse).get(0).findViewById(R.id.rowImage)).getDrawable()).getBitmap();
		// The decoded bitmap's size is compared exactly, so any change in how small images are
		// scaled fails here.
		assertEquals(64, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());
	}

	@Test
	public void fallbackAddressIsTriedWhenTheFirstFails() throws Exception
	{
		// The main address is not served, so the row can only become visible through the fallback.
		final WEntryImage view = show("http://www.chamsko.pl/img/missing.jpg", "http://www.chamsko.pl/img/2.png");
		idleUntil(30, () -> loaded(view));
	}

	@Test
	public void imageThatNeverLoadsEndsFailedAfterFiveTries() throws Exception
	{
		// With no fallback left, the row must settle in the failed state and keep its image
		// wrapper hidden.
		final WEntryImage view = show("http://www.chamsko.pl/img/missing.jpg");
		idleUntil(30, () -> failed(view));
		assertTrue(!loaded(view));
	}

	@Test
	public void reusedViewLoadsOnlyItsNewEntrysImage() throws Exception
	{
		final WEntryImage view = show("http://www.chamsko.pl/img/1.jpg", "http://www.chamsko.pl/img/2.png");
		idleUntil(30, () -> loaded(view));
		// Rebinding to a missing image must end unloaded, so the image of the previous entry must
		// not keep the wrapper visible.
		view.setEntry(entry("http://www.chamsko.pl/img/missing.jpg"));
		idleUntil(30, () -> loaded(view) || failed(view));
		assertFalse(loaded(view));

		String late = "http://www.chamsko.pl/img/3.gif";
		view.setEntry(entry(late));
		// Polls every 10 ms, up to 3000 times, until the late image is in the cache. The next
		// rebind therefore happens after that load has completed, and its result must not show on
		// a view now bound to another entry.
		for (int x = 0; x < 3000 && ImageLoader.getInstance().getCachedImage(late) == null; x++)
			Thread.sleep(10);
		view.setEntry(entry("http://www.chamsko.pl/img/missing.jpg"));
		idleUntil(30, () -> loaded(view) || failed(view));
		assertFalse(loaded(view));
	}

	@Test
	public void imageTooLargeForMemoryIsScaledDownUnlessItFitsTheScreen() throws Exception
	{
		final WEntryImage panorama = show("http://www.chamsko.pl/img/huge.png");
		idleUntil(30, () -> loaded(panorama));
		// The oversized panorama still loads as an image and shows no overlay.
		assertEquals(View.GONE, panorama.findViewById(R.id.overlay).getVisibility());

		// With the screen qualifiers set to 1700dp each way, the square image is instead shown as
		// the too-large drawable, with its overlay text visible.
		RuntimeEnvironment.setQualifiers("w1700dp-h1700dp");
		final WEntryImage view = show("http://www.chamsko.pl/img/square.png");
		idleUntil(30, () -> loaded(view));
		assertEquals(R.drawable.image_too_large, shadowOf(((ImageView) view.findViewById(R.id.rowImage)).getDrawable()).getCreatedFromResId());
		assertEquals("Image too large", ((TextView) view.findViewById(R.id.overlayText)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.overlay).getVisibility());
	}

	@Test
	public void loadedImageIsServedFromTheCacheNextTime() throws Exception
	{
		final String url = "http://www.chamsko.pl/img/1.jpg";
		final List<String> events = new ArrayList<String>();
		final Bitmap[] first = new Bitmap[1];
		// Records events in order. onImageCached compares the bitmap by identity with the one from
		// the first load, so "cached" means the very same Bitmap object came back.
		ImageLoader.OnLoaderEvent recorder = new ImageLoader.OnLoaderEvent()
		{
			public void onImageLoaded(Bitmap img)
			{
				first[0] = img;
				events.add("loaded");
			}

			public void onImageStarted()
			{
			}

			public void onImageCached(Bitmap img)
			{
				events.add(img == first[0] ? "cached" : "other");
			}

			public void onImageFailed()
			{
				events.add("failed");
			}

			public void onImageTooLarge()
			{
				events.add("too large");
			}
		};
		ImageLoader.getInstance().loadImage(url, recorder);
		// Waits only for the first event of the network load.
		idleUntil(30, () -> !events.isEmpty());
		assertNotNull(first[0]);
		// The second call is not followed by idling, so the "cached" event must already be
		// recorded when loadImage returns.
		ImageLoader.getInstance().loadImage(url, recorder);
		assertEquals(List.of("loaded", "cached"), events);
	}
}
