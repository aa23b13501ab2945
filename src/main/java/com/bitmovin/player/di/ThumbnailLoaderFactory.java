/*
 * Builds a LocalVideoQualityController, caps it to the resolution reported by the scope's
 * ResolutionProvider, starts it, and returns it as VideoQualityProvider. The order is fixed:
 * construction, then limitResolution with the width and height, then start, so the cap is in place
 * when start runs. Its constructor takes the same kinds of dependencies as the audio quality
 * provider factory, including a Handler and an ExoTrackSelection.Factory.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality2.LocalVideoQualityController;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.util.Resolution;
import com.bitmovin.player.util.ResolutionProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ThumbnailLoaderFactory extends Lambda<VideoQualityProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VideoQualityProvider> {
    public static final ThumbnailLoaderFactory INSTANCE = new ThumbnailLoaderFactory();

    ThumbnailLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoQualityProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        LocalVideoQualityController localVideoQualityController = new LocalVideoQualityController((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null), (com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory) scope.get(Reflection.getOrCreateKotlinClass(com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory.class), null, null), (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // The resolution is read once, at creation. This factory does not pass on any later change
        // in the provider.
        Resolution resolution = ((ResolutionProvider) scope.get(Reflection.getOrCreateKotlinClass(ResolutionProvider.class), null, null)).getResolution();
        // For a provider reporting 1920 by 1080, limitResolution receives width 1920 and height
        // 1080.
        localVideoQualityController.limitResolution(resolution.getWidth(), resolution.getHeight());
        // Starting after the limit means start never runs on an uncapped controller. Swapping the
        // two calls would let start run before the limit is set.
        localVideoQualityController.start();
        return localVideoQualityController;
    }
}
