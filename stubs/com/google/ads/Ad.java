// Stand-in for the ad network SDK (not available here): an ad as its listener sees it.
package com.google.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loading methods.
 */
public interface Ad
{
}
