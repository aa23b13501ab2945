/*
 * Callbacks for the lifecycle of a wrapped media source and its periods; PeriodManagedMediaSource
 * reports source prepare, timeline change and release through them.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Timeline;

import org.jetbrains.annotations.NotNull;

public interface MediaSourceLifecycleListener {

    void onSourcePrepared(@NotNull MediaSource mediaSource);

    void onSourceTimelineChanged(@NotNull MediaSource mediaSource, @NotNull Timeline timeline);

    void onSourceReleased(@NotNull MediaSource mediaSource);

    /**
     * PeriodManagedMediaSource does not call this itself; its period releases go to PeriodManager.
     */
    void onPeriodReleased(@NotNull MediaPeriod mediaPeriod);

    /**
     * Called once the first period of the media source is prepared.
     */
    void onPeriodPrepared(@NotNull MediaPeriod mediaPeriod);
}
