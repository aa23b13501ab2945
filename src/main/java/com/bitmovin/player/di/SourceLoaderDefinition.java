/*
 * Creates an HlsDrmDataHandler from the scope's ExoPlayerWrapper and TypedEventEmitter, starts it,
 * and provides it as the DrmDataHandler of a Koin scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.drm.DrmDataHandler;
import com.bitmovin.player.drm.HlsDrmDataHandler;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SourceLoaderDefinition extends Lambda<DrmDataHandler> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DrmDataHandler> {
    public static final SourceLoaderDefinition INSTANCE = new SourceLoaderDefinition();

    SourceLoaderDefinition() {
        super(2);
    }

    @Override
    public final DrmDataHandler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The wrapper must be registered in the same scope; a missing ExoPlayerWrapper or
        // TypedEventEmitter throws here, before start.
        HlsDrmDataHandler hlsDrmDataHandler = new HlsDrmDataHandler((ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null));
        // Started before return, so the handler is active from its first use.
        hlsDrmDataHandler.start();
        return hlsDrmDataHandler;
    }
}
