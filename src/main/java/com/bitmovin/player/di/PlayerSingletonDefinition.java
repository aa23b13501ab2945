/*
 * Koin definition that assembles the player's ExoPlayerWrapper: a DefaultBitmovinExoPlayer wired
 * with the context, handler, event configuration, player context, bandwidth meter and two values
 * derived from the player configuration. Every dependency comes from the calling scope without
 * qualifiers or parameters, so the scope must define each one.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.DefaultBitmovinExoPlayer;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerContext;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerSingletonDefinition extends Lambda<ExoPlayerWrapper> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ExoPlayerWrapper> {
    public static final PlayerSingletonDefinition INSTANCE = new PlayerSingletonDefinition();

    PlayerSingletonDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Arguments are positional and must stay in the constructor's order. PlayerConfigService
        // is looked up once for each helper, and emitPendingMetadataProvider and
        // ttmlRegionWorkaroundProvider turn it into the last two constructor values. A missing
        // definition makes the whole construction fail before the wrapper exists.
        return new DefaultBitmovinExoPlayer((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null), (PlayerEventConfig) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null), (PlayerContext) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerContext.class), null, null), (SlidingBandwidthMeter) $receiver.get(Reflection.getOrCreateKotlinClass(SlidingBandwidthMeter.class), null, null), PlayerModulesKt.emitPendingMetadataProvider((PlayerConfigService) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null)), PlayerModulesKt.ttmlRegionWorkaroundProvider((PlayerConfigService) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null)));
    }
}
