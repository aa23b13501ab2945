/*
 * Builds a BufferTargetLevelController from the scope's event emitter, config service and
 * PlayerContext, and returns it as LocalBufferTargetLevelService without starting it.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferTargetLevelController;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.PlayerContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SourceBufferFactory extends Lambda<LocalBufferTargetLevelService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LocalBufferTargetLevelService> {
    public static final SourceBufferFactory INSTANCE = new SourceBufferFactory();

    SourceBufferFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LocalBufferTargetLevelService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // No start call follows, so, unlike the started services in this package, the controller
        // is handed out just as constructed. The definition parameters are only null-checked.
        return new BufferTargetLevelController((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (PlayerContext) scope.get(Reflection.getOrCreateKotlinClass(PlayerContext.class), null, null));
    }
}
