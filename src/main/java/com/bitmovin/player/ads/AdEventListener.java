package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.source.SourceConfig;

/**
 * Every callback has an empty default, so an implementer overrides only the ad events it handles.
 */
public interface AdEventListener {
    default void onAdBreakStarted() {}
    default void onAdStarted(final double duration) {}
    default void onAdProgress(final double currentTime, final double duration) {}
    default void onAdQuartile(final AdQuartile quartile) {}

    default void onAdSourceLoaded(final SourceConfig sourceConfig) {}

    default void onAdBreakFinished() {}

    default void onAdFinished(final double duration) {}
    default void onAdSkipped() {}

    default void onAdTimeUpdated(final double timeUpdate) {}

    default void onAdLoadFailed() {}
    default void onAdsDestroyed() {}
}
