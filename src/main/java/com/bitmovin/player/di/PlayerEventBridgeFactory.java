package com.bitmovin.player.di;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.quality2.VideoFrameRateMonitor;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.util.TimeProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies VideoFrameRateProvider as a VideoFrameRateMonitor over the player wrapper, events and
 * clock.
 */
final class PlayerEventBridgeFactory extends n<VideoFrameRateProvider> implements p<i.b.b.k.a, i.b.b.h.a, VideoFrameRateProvider> {
    public static final PlayerEventBridgeFactory INSTANCE = new PlayerEventBridgeFactory();

    PlayerEventBridgeFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoFrameRateProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        VideoFrameRateMonitor videoFrameRateMonitor = new VideoFrameRateMonitor((ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (TimeProvider) scope.j(a0.b(TimeProvider.class), null, null));
        // The monitor is started before it is returned, so it is running from the moment it is
        // first resolved.
        videoFrameRateMonitor.start();
        return videoFrameRateMonitor;
    }
}
