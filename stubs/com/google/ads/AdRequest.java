// Stand-in for the ad network SDK (not available here): a request for one ad.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		/**
		 * Only NO_FILL; the SDK also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
		 */
		NO_FILL
	}
}
