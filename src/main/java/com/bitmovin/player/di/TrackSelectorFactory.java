package com.bitmovin.player.di;

import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.event.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.quality.audio.CastAudioTrackSelector;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies AudioService as a CastAudioTrackSelector. It needs AudioQualityProvider and
 * LatencyProvider from the scope, and SubtitleTrackManager in turn needs this AudioService, so
 * these are resolved as a chain.
 */
final class TrackSelectorFactory extends n<AudioService> implements p<i.b.b.k.a, i.b.b.h.a, AudioService> {
    public static final TrackSelectorFactory INSTANCE = new TrackSelectorFactory();

    TrackSelectorFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioService invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        CastAudioTrackSelector castAudioTrackSelector = new CastAudioTrackSelector((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null), (AudioQualityProvider) scope.j(a0.b(AudioQualityProvider.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.j(a0.b(PlayerEventConfig.class), null, null));
        // The selector is started before it is returned, so callers get one that is running.
        castAudioTrackSelector.start();
        return castAudioTrackSelector;
    }
}
