/*
 * Builds a VideoFrameRateMonitor from the player wrapper, event emitter and TimeProvider in the
 * scope, starts it, and returns it as VideoFrameRateProvider.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.quality2.VideoFrameRateMonitor;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.util.TimeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerEventBridgeFactory extends Lambda<VideoFrameRateProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VideoFrameRateProvider> {
    public static final PlayerEventBridgeFactory INSTANCE = new PlayerEventBridgeFactory();

    PlayerEventBridgeFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoFrameRateProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The TimeProvider is taken from the scope rather than created here, so the monitor reads
        // time from whatever source the scope supplies.
        VideoFrameRateMonitor videoFrameRateMonitor = new VideoFrameRateMonitor((ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (TimeProvider) scope.get(Reflection.getOrCreateKotlinClass(TimeProvider.class), null, null));
        // start runs before the return, so callers receive a monitor that has already been
        // started.
        videoFrameRateMonitor.start();
        return videoFrameRateMonitor;
    }
}
