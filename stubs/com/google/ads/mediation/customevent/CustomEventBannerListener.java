// Stand-in for the ad network SDK (not available here): what a banner adapter reports to the
// mediation host.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener
{
	public void onReceivedAd(View view);

	public void onFailedToReceiveAd();

	public void onClick();

	public void onLeaveApplication();
}
