package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.DefaultExoPlayerWrapper;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerContext;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.exoplayer.config.PlayerEventConfig;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Builds the player's DefaultExoPlayerWrapper from seven dependencies, labelled "$this$single".
 * One shared stateless INSTANCE serves every call.
 */
final class PlayerSingletonDefinition extends n<ExoPlayerWrapper> implements p<i.b.b.k.a, i.b.b.h.a, ExoPlayerWrapper> {
    public static final PlayerSingletonDefinition INSTANCE = new PlayerSingletonDefinition();

    PlayerSingletonDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        // The argument order must match the DefaultExoPlayerWrapper constructor.
        // PlayerConfigService is looked up twice, once for each provider helper, and each helper
        // gets its own lookup result.
        return new DefaultExoPlayerWrapper((Context) $receiver.j(a0.b(Context.class), null, null), (Handler) $receiver.j(a0.b(Handler.class), null, null), (PlayerEventConfig) $receiver.j(a0.b(PlayerEventConfig.class), null, null), (PlayerContext) $receiver.j(a0.b(PlayerContext.class), null, null), (SlidingBandwidthMeter) $receiver.j(a0.b(SlidingBandwidthMeter.class), null, null), PlayerModulesKt.emitPendingMetadataProvider((PlayerConfigService) $receiver.j(a0.b(PlayerConfigService.class), null, null)), PlayerModulesKt.ttmlRegionWorkaroundProvider((PlayerConfigService) $receiver.j(a0.b(PlayerConfigService.class), null, null)));
    }
}
