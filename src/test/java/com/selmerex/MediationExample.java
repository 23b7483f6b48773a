/*
 * Plays the mediation host for the madvertise adapter. It creates the adapter reflectively, as the
 * host would, and passes a listener that prints each callback, so a run shows which ones arrive.
 */
package com.selmerex;

import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (README): does the ad network mediation's part for the madvertise adapter. It loads the
 * adapter by class name, requests a banner and prints what the adapter reports. Not a test:
 * surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample
{
	@Test
	public void requestBanner() throws Exception
	{
		// Class.forName with the no-argument constructor fails at once if the adapter class can't
		// be found or its constructor can't be reached.
		CustomEventBanner adapter = (CustomEventBanner) Class.forName("com.selmerex.mediation.MadvertiseAdapter").getDeclaredConstructor().newInstance();
		adapter.requestBannerAd(new CustomEventBannerListener()
		{
			public void onReceivedAd(View view)
			{
				System.out.println("Banner received: " + view);
			}

			public void onFailedToReceiveAd()
			{
				System.out.println("No banner: the network had no ad");
			}

			public void onClick()
			{
				System.out.println("Banner clicked");
			}

			public void onLeaveApplication()
			{
				System.out.println("Left the app through the banner");
			}
		}, null, "madvertise", "", AdSize.BANNER, null);
	}
}
