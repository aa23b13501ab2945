/*
 * Koin definition that builds the BitmovinMediaSourceFactory. It wires in the context, event
 * emitter, player configuration, deficiency reporting, UTC timing, DRM session registry and
 * handler, all resolved from the calling scope.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory;
import com.bitmovin.player.dash.source.BitmovinDashMediaSource.UtcTimingProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SourceManagerDefinition2 extends Lambda<BitmovinMediaSourceFactory> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BitmovinMediaSourceFactory> {
    public static final SourceManagerDefinition2 INSTANCE = new SourceManagerDefinition2();

    SourceManagerDefinition2() {
        super(2);
    }

    @Override
    public final BitmovinMediaSourceFactory invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Seven unqualified lookups feed the constructor by position, so their order must match
        // it. A missing definition for any one stops construction, and no factory is returned.
        // TypedEventEmitter is requested and cast by its raw class, so no generic type arguments
        // take part in the lookup.
        return new BitmovinMediaSourceFactory((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (TypedEventEmitter) $receiver.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (DeficiencyReporting) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null), (UtcTimingProvider) $receiver.get(Reflection.getOrCreateKotlinClass(UtcTimingProvider.class), null, null), (DrmSessionManagerRegistry) $receiver.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null), (Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
    }
}
