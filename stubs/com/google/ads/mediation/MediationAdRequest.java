// Stand-in for the ad network SDK (not available here): what the mediation host asks for.
package com.google.ads.mediation;

public class MediationAdRequest
{
}
