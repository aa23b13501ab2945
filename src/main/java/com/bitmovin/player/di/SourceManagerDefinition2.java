package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory;
import com.bitmovin.player.exoplayer.source.timing.UtcTiming.UtcTimingProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Builds the BitmovinMediaSourceFactory from seven looked-up dependencies, labelled
 * "$this$single".
 */
final class SourceManagerDefinition2 extends n<BitmovinMediaSourceFactory> implements p<i.b.b.k.a, i.b.b.h.a, BitmovinMediaSourceFactory> {
    public static final SourceManagerDefinition2 INSTANCE = new SourceManagerDefinition2();

    SourceManagerDefinition2() {
        super(2);
    }

    @Override
    public final BitmovinMediaSourceFactory invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        // The argument order must match the BitmovinMediaSourceFactory constructor. The
        // UtcTimingProvider passed here is whatever the container holds under that class.
        return new BitmovinMediaSourceFactory((Context) $receiver.j(a0.b(Context.class), null, null), (TypedEventEmitter) $receiver.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) $receiver.j(a0.b(PlayerConfigService.class), null, null), (DeficiencyReporting) $receiver.j(a0.b(DeficiencyReporting.class), null, null), (UtcTimingProvider) $receiver.j(a0.b(UtcTimingProvider.class), null, null), (DrmSessionManagerRegistry) $receiver.j(a0.b(DrmSessionManagerRegistry.class), null, null), (Handler) $receiver.j(a0.b(Handler.class), null, null));
    }
}
