/*
 * Declares a listener type that adds no methods of its own to AdEventListener. Its nested holder
 * supplies static default bodies for six callbacks. Each static first rejects a null receiver
 * through Kotlin's null-check intrinsic, which throws on null. It then forwards unchanged to the
 * matching default in AdEventListener's own holder, so any behaviour comes from there.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdQuartile;

import kotlin.jvm.internal.Intrinsics;

public interface AdTrackingListener extends AdEventListener {

    public static final class DefaultImpls {
        public static void onAdBreakStarted(AdTrackingListener adTrackingListener) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdBreakStarted(adTrackingListener);
        }

        public static void onAdQuartile(AdTrackingListener adTrackingListener, AdQuartile adQuartile) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            // The quartile is checked as well, so a null quartile throws before anything is
            // forwarded.
            Intrinsics.checkNotNullParameter(adQuartile, "quartile");
            AdEventListener.DefaultImpls.onAdQuartile(adTrackingListener, adQuartile);
        }

        public static void onAdBreakFinished(AdTrackingListener adTrackingListener) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdBreakFinished(adTrackingListener);
        }

        public static void onAdSkipped(AdTrackingListener adTrackingListener) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdSkipped(adTrackingListener);
        }

        public static void onAdLoadFailed(AdTrackingListener adTrackingListener) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdLoadFailed(adTrackingListener);
        }

        public static void onAdsDestroyed(AdTrackingListener adTrackingListener) {
            Intrinsics.checkNotNullParameter(adTrackingListener, "this");
            AdEventListener.DefaultImpls.onAdsDestroyed(adTrackingListener);
        }
    }
}
