package com.bitmovin.player.di;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.event.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.subtitle.SubtitleTrackManager;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies SubtitleApi as a SubtitleTrackManager. It depends on AudioService, so the AudioService
 * must be resolvable from the same scope when this runs.
 */
final class SubtitleRendererFactory extends n<SubtitleApi> implements p<i.b.b.k.a, i.b.b.h.a, SubtitleApi> {
    public static final SubtitleRendererFactory INSTANCE = new SubtitleRendererFactory();

    SubtitleRendererFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final SubtitleApi invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        SubtitleTrackManager subtitleTrackManager = new SubtitleTrackManager((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null), (AudioService) scope.j(a0.b(AudioService.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.j(a0.b(PlayerEventConfig.class), null, null));
        // The manager is started before it is returned, so callers never hold one that has not
        // started.
        subtitleTrackManager.start();
        return subtitleTrackManager;
    }
}
