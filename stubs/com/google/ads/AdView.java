// Stand-in for the ad network SDK (not available here): a banner view that shows no ad and
// answers every load with "no fill" to its listener.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad
{
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Reports inside loadAd itself; the real SDK reports later, asynchronously.
	 */
	public void loadAd(AdRequest request)
	{
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void stopLoading()
	{
	}

	public void destroy()
	{
	}
}
