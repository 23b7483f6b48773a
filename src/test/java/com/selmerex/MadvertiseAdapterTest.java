/*
 * Tests MadvertiseAdapter against a HostListener that stands in for the mediation host and records
 * each callback as a word, in order. One test loads the adapter by name and requests a banner. The
 * others drive its inner listener directly with the calls a MadvertiseView would make.
 */
package com.selmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.selmerex.mediation.MadvertiseAdapter;

import de.lanrovo.android.sdk.MadvertiseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** B1: the madvertise adapter, loaded by name as the mediation host does, forwards what the view reports. */
@RunWith(RobolectricTestRunner.class)
public class MadvertiseAdapterTest
{
	/** Records what reaches the mediation host. */
	static class HostListener implements CustomEventBannerListener
	{
		/**
		 * Tests compare this list with List.of, so both which callbacks came and the order they
		 * came in count.
		 */
		final List<String> calls = new ArrayList<String>();

		public void onReceivedAd(View view)
		{
			calls.add("received");
		}

		public void onFailedToReceiveAd()
		{
			calls.add("failed");
		}

		public void onClick()
		{
			calls.add("click");
		}

		public void onLeaveApplication()
		{
			calls.add("leave");
		}
	}

	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
	}

	@Test
	public void bannerRequestByClassNameReportsTheViewsAnswer() throws Exception
	{
		// Loading by name through the no-argument constructor checks that the adapter can be
		// created the way the host creates it.
		CustomEventBanner adapter = (CustomEventBanner) Class.forName("com.selmerex.mediation.MadvertiseAdapter").getDeclaredConstructor().newInstance();
		HostListener host = new HostListener();
		// In this test run the request ends in exactly one failure report.
		adapter.requestBannerAd(host, null, "label", "", com.google.ads.AdSize.BANNER, null);
		assertEquals(List.of("failed"), host.calls);
	}

	@Test
	public void loadedIsForwardedAndAFailureOnlyOnce()
	{
		HostListener host = new HostListener();
		// MadvertiseAdapterListener is an inner class, so each listener has to be created through
		// an adapter instance.
		MadvertiseAdapter.MadvertiseAdapterListener listener = new MadvertiseAdapter().new MadvertiseAdapterListener(host);
		MadvertiseView view = new MadvertiseView(Amuse.getContext());
		listener.onLoaded(true, view);
		listener.onLoaded(true, view);
		// The two successes above pass through as two "received". Of the three failures that
		// follow, only the first reaches the host.
		listener.onError(new Exception());
		listener.onIllegalHttpStatusCode(500, "error");
		listener.onLoaded(false, view);
		assertEquals(List.of("received", "received", "failed"), host.calls);
	}

	@Test
	public void clickReachesTheHostOrIsStoredWithoutOne()
	{
		HostListener host = new HostListener();
		new MadvertiseAdapter().new MadvertiseAdapterListener(host).onAdClicked();
		assertEquals(List.of("click", "leave"), host.calls);
		// With a host present, the click is forwarded as click and leave, and lastAdClick reads
		// "0".
		assertEquals("0", Config.getInstance().get("lastAdClick"));

		new MadvertiseAdapter().new MadvertiseAdapterListener(null).onAdClicked();
		// Without a host, the click time is stored instead; the check is that it lies within five
		// seconds of now.
		assertTrue(System.currentTimeMillis() - Long.parseLong(Config.getInstance().get("lastAdClick")) < 5000);
	}
}
