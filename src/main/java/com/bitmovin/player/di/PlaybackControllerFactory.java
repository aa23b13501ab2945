package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.PlaybackController;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.state.StoreRegistry;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies the PlaybackService as a PlaybackController. It is built over the store, events,
 * config, deficiency reporting, latency provider, player wrapper and active source.
 */
final class PlaybackControllerFactory extends n<PlaybackService> implements p<i.b.b.k.a, i.b.b.h.a, PlaybackService> {
    public static final PlaybackControllerFactory INSTANCE = new PlaybackControllerFactory();

    PlaybackControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaybackService invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The LatencyProvider goes into this constructor and is then handed the controller back,
        // so each holds a reference to the other.
        PlaybackController playbackController = new PlaybackController((StoreRegistry) scope.j(a0.b(StoreRegistry.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (DeficiencyReporting) scope.j(a0.b(DeficiencyReporting.class), null, null), (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (ActiveSourceProvider) scope.j(a0.b(ActiveSourceProvider.class), null, null));
        // The latency provider needs the controller to adjust playback.
        ((LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null)).setPlaybackService(playbackController);
        // The controller starts only after the latency provider already holds it.
        playbackController.start();
        return playbackController;
    }
}
