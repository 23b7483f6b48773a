/*
 * Connects a MadvertiseView banner to the AdMob custom-event mediation interface. requestBannerAd
 * creates a view and attaches a MadvertiseAdapterListener that wraps the mediation listener. That
 * listener turns the view's callbacks into onReceivedAd, onFailedToReceiveAd, onClick and
 * onLeaveApplication calls. It holds a hard reference to the mediation listener until the first
 * load result or failure, then only a soft one. A failure is reported at most once.
 */
package com.selmerex.mediation;

import android.app.Activity;

import com.selmerex.Amuse;
import com.selmerex.Config;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import de.lanrovo.android.sdk.MadvertiseView;

import java.lang.ref.SoftReference;

/**
 * Simple adapter for madvertise ads
 */
public class MadvertiseAdapter implements CustomEventBanner
{
    /**
     * Listener for madvertise view callbacks
     */
    public class MadvertiseAdapterListener implements MadvertiseView.MadvertiseViewCallbackListener
    {

        /**
         * Was this event already reported
         */
        private boolean alreadyReported = false;

        /**
         * Admob custom event listener
         */
        private CustomEventBannerListener listener = null;

        /**
         * Soft reference to the above
         */
        private SoftReference<CustomEventBannerListener> softListener = null;


        /**
         * Default constructor
         *
         * @param admobListener The custom ad event listener
         */
        public MadvertiseAdapterListener(CustomEventBannerListener admobListener)
        {
            listener        = admobListener;
            softListener    = new SoftReference<CustomEventBannerListener>(admobListener);
        }

        /**
         * Returns hard or soft listener
         * @return Hard or soft listener CustomEventBannerListener
         */
        public CustomEventBannerListener getListener()
        {
            // The hard reference is used first. After it is cleared, the soft reference may still
            // return the listener until the collector reclaims it, and after that the result is
            // null.
            return listener!=null ? listener:softListener.get();
        }

        /**
         * Fire "on failed to retrieve" event of the parent adapter
         */
        public void invokeOnFailedToReceiveAd()
        {
            CustomEventBannerListener lst = getListener();

            // Only the first failure that finds a listener is reported. If no listener is
            // reachable, the flag stays false.
            if(lst!=null && !alreadyReported)
            {
                alreadyReported = true;
                lst.onFailedToReceiveAd();
            }

            // Reference is no longer needed
            listener = null;
        }

        /**
         * On ad loaded
         */
        @Override
        public void onLoaded(boolean success, MadvertiseView view)
        {
            // Once a failure has been reported, load results are ignored. A success does not set
            // the flag, so a later error can still report a failure while the soft reference
            // lives.
            if(!alreadyReported)
            {
                if(success)
                {
                    CustomEventBannerListener lst = getListener();

                    if(lst!=null)
                        lst.onReceivedAd(view);

                    // Reference is no longer needed
                    listener = null;
                }
                else
                    invokeOnFailedToReceiveAd();
            }
        }

        /**
         * Error loading
         */
        @Override
        public void onError(Exception exception)
        {
            invokeOnFailedToReceiveAd();
        }

        /**
         * Bad status code
         */
        @Override
        public void onIllegalHttpStatusCode(int statusCode, String reason)
        {
            invokeOnFailedToReceiveAd();
        }

        /**
         * Ad clicked
         */
        @Override
        public void onAdClicked()
        {
            CustomEventBannerListener lst = getListener();

            // A click with a reachable listener is forwarded as both a click and leaving the
            // application.
            if(lst!=null)
            {
                lst.onClick();
                lst.onLeaveApplication();
            }
            else
            {
                // With no reachable listener, the click time in milliseconds is stored under
                // "lastAdClick" and written out with saveData.
                Config.getInstance().set("lastAdClick", Long.toString(System.currentTimeMillis()));
                Config.getInstance().saveData();
            }
        }

        @Override
        public void onApplicationPause()
        {
        }

        @Override
        public void onApplicationResume()
        {
        }
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener customEventBannerListener,
                                Activity activity,
                                String adunit_id,
                                String serverParameter,
                                AdSize admobAdSize,
                                MediationAdRequest admobAdRequest)
    {
        // The view is built on the application context from Amuse, not on the activity passed in.
        // The attached listener is the view's only link back to mediation.
        MadvertiseView ad = new MadvertiseView(Amuse.getContext());
        ad.setMadvertiseViewCallbackListener(new MadvertiseAdapterListener(customEventBannerListener));
    }
}
