package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.c0;
import c.b.b.b.a2.e0;
import c.b.b.b.n1;

import org.jetbrains.annotations.NotNull;

/**
 * Notified as a media source is prepared, updates its timeline, or releases.
 */
public interface MediaSourceLifecycleListener {

    void onSourcePrepared(@NotNull e0 mediaSource);

    void onSourceTimelineChanged(@NotNull e0 mediaSource, @NotNull n1 timeline);

    void onSourceReleased(@NotNull e0 mediaSource);

    void onPeriodReleased(@NotNull c0 mediaPeriod);
}
