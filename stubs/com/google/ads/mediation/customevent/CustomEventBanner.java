// Stand-in for the ad network SDK (not available here): a banner adapter that the mediation host
// loads by class name.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * Lacks destroy(), which the SDK's version inherits from CustomEvent.
 */
public interface CustomEventBanner
{
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest request);
}
