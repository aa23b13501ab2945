package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.source.SourceConfig;

/**
 * Every callback has an empty default, so an implementer overrides only the ad events it handles.
 */
public interface AdEventListener {
    default void onAdBreakStarted() { DefaultImpls.onAdBreakStarted(this); }
    default void onAdStarted(final double duration) { DefaultImpls.onAdStarted(this, duration); }
    default void onAdProgress(final double currentTime, final double duration) {}
    default void onAdQuartile(final AdQuartile quartile) {}

    default void onAdSourceLoaded(final SourceConfig sourceConfig) {}

    default void onAdBreakFinished() { DefaultImpls.onAdBreakFinished(this); }

    default void onAdFinished(final double duration) { DefaultImpls.onAdFinished(this, duration); }
    default void onAdSkipped() {}

    default void onAdTimeUpdated(final double timeUpdate) {}

    default void onAdLoadFailed() {}
    default void onAdsDestroyed() {}

    /*
     * The callbacks above are the ones VideoAdCallbackPlayer calls, one for each event of the ad
     * player: onAdBreakStarted when the ad's playback ended (PlaybackFinished or Unloaded),
     * onAdStarted(double) when it paused, onAdBreakFinished when it played for the first time,
     * onAdFinished(double) when it played again later, onAdTimeUpdated while it plays, onAdSkipped
     * on an error, onAdLoadFailed when all ads completed and onAdsDestroyed when the ad source
     * loaded. The ad tracking side (PlaybackEventForwarder, ImaAdPlayerAdapter) overrides these.
     *
     * The callbacks below name the same events as playback steps of the ad, as the ad view and the
     * scheduled-ad side (AdVideoView, ScheduledAdController, ProgressiveAdTracker) override them.
     * Each event callback above calls its step by default.
     */

    /**
     * The ad's playback ended. Called by the default onAdBreakStarted().
     */
    default void onAdFinished() {}

    /**
     * The ad player paused at the given time. Called by the default onAdStarted(double).
     */
    default void onAdLoaded(final double time) {}

    /**
     * The ad started playing. Called by the default onAdBreakFinished().
     */
    default void onAdStarted() {}

    /**
     * The ad played on at the given time after a pause. Called by the default onAdFinished(double).
     */
    default void onAdResumed(final double time) {}

    /**
     * The default bodies, for implementers that override a callback and still want its default
     * behaviour.
     */
    final class DefaultImpls {
        private DefaultImpls() {}

        public static void onAdBreakStarted(AdEventListener listener) { listener.onAdFinished(); }
        public static void onAdStarted(AdEventListener listener, double duration) { listener.onAdLoaded(duration); }
        public static void onAdProgress(AdEventListener listener, double currentTime, double duration) {}
        public static void onAdQuartile(AdEventListener listener, AdQuartile quartile) {}

        public static void onAdSourceLoaded(AdEventListener listener, SourceConfig sourceConfig) {}

        public static void onAdBreakFinished(AdEventListener listener) { listener.onAdStarted(); }

        public static void onAdFinished(AdEventListener listener, double duration) { listener.onAdResumed(duration); }
        public static void onAdSkipped(AdEventListener listener) {}

        public static void onAdTimeUpdated(AdEventListener listener, double timeUpdate) {}

        public static void onAdLoadFailed(AdEventListener listener) {}
        public static void onAdsDestroyed(AdEventListener listener) {}

        public static void onAdFinished(AdEventListener listener) {}
        public static void onAdLoaded(AdEventListener listener, double time) {}
        public static void onAdStarted(AdEventListener listener) {}
        public static void onAdResumed(AdEventListener listener, double time) {}
    }
}
