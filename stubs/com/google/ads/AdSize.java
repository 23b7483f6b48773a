// Stand-in for the ad network SDK (not available here): the size of a banner.
package com.google.ads;

public class AdSize
{
	/**
	 * Carries no dimensions, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
