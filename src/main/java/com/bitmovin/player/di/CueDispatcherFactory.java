package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.audio.quality.LocalAudioQualityProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.event.PlayerEventConfig;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies AudioQualityProvider as a LocalAudioQualityProvider. It takes the same six
 * dependencies, in the same order, as the video quality controller in ThumbnailLoaderFactory.
 */
final class CueDispatcherFactory extends n<AudioQualityProvider> implements p<i.b.b.k.a, i.b.b.h.a, AudioQualityProvider> {
    public static final CueDispatcherFactory INSTANCE = new CueDispatcherFactory();

    CueDispatcherFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioQualityProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        LocalAudioQualityProvider localAudioQualityProvider = new LocalAudioQualityProvider((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.j(a0.b(PlayerEventConfig.class), null, null), (c.b.b.b.c2.j.b_2) scope.j(a0.b(c.b.b.b.c2.j.b_2.class), null, null), (Handler) scope.j(a0.b(Handler.class), null, null));
        // The provider is started before it is returned, so callers never hold one that has not
        // started.
        localAudioQualityProvider.start();
        return localAudioQualityProvider;
    }
}
