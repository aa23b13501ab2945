package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdQuartile;

import e.y.d.m;

public interface AdTrackingListener extends AdEventListener {

    /**
     * Each method forwards unchanged to AdEventListener.DefaultImpls, so AdTrackingListener
     * inherits its defaults.
     */
    public static final class DefaultImpls {
        public static void onAdBreakStarted(AdTrackingListener adTrackingListener) {
            m.e(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdBreakStarted(adTrackingListener);
        }

        /**
         * adQuartile is passed through m.e and then forwarded as is.
         */
        public static void onAdQuartile(AdTrackingListener adTrackingListener, AdQuartile adQuartile) {
            m.e(adTrackingListener, "this");
            m.e(adQuartile, "quartile");
            AdEventListener.DefaultImpls.onAdQuartile(adTrackingListener, adQuartile);
        }

        public static void onAdBreakFinished(AdTrackingListener adTrackingListener) {
            m.e(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdBreakFinished(adTrackingListener);
        }

        public static void onAdSkipped(AdTrackingListener adTrackingListener) {
            m.e(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdSkipped(adTrackingListener);
        }

        public static void onAdLoadFailed(AdTrackingListener adTrackingListener) {
            m.e(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdLoadFailed(adTrackingListener);
        }

        public static void onAdsDestroyed(AdTrackingListener adTrackingListener) {
            m.e(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdsDestroyed(adTrackingListener);
        }
    }
}
