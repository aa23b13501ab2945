package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.event.PlayerEventConfig;
import com.bitmovin.player.quality2.LocalVideoQualityController;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.util.Resolution;
import com.bitmovin.player.util.ResolutionProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies VideoQualityProvider as a LocalVideoQualityController that runs on the Handler taken
 * from the scope.
 */
final class ThumbnailLoaderFactory extends n<VideoQualityProvider> implements p<i.b.b.k.a, i.b.b.h.a, VideoQualityProvider> {
    public static final ThumbnailLoaderFactory INSTANCE = new ThumbnailLoaderFactory();

    ThumbnailLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoQualityProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        LocalVideoQualityController localVideoQualityController = new LocalVideoQualityController((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.j(a0.b(PlayerEventConfig.class), null, null), (c.b.b.b.c2.j.b_2) scope.j(a0.b(c.b.b.b.c2.j.b_2.class), null, null), (Handler) scope.j(a0.b(Handler.class), null, null));
        // The resolution is read once, when the controller is created. Later changes in the
        // ResolutionProvider are not applied here.
        Resolution resolution = ((ResolutionProvider) scope.j(a0.b(ResolutionProvider.class), null, null)).getResolution();
        // The limit is set before start(), so it is already in place when the controller starts.
        // For example, a 1280x720 resolution caps it at width 1280 and height 720.
        localVideoQualityController.limitResolution(resolution.getWidth(), resolution.getHeight());
        localVideoQualityController.start();
        return localVideoQualityController;
    }
}
