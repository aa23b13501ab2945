/*
 * Supplies the BufferApi of a Koin scope as a StoreBufferApi built from the scope's StoreRegistry,
 * PlayerConfigService and LocalBufferTargetLevelService. Nothing is started here; the object is
 * returned as constructed.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.buffer.StoreBufferApi;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.state.StoreRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BufferApiDefinition extends Lambda<BufferApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BufferApi> {
    public static final BufferApiDefinition INSTANCE = new BufferApiDefinition();

    BufferApiDefinition() {
        super(2);
    }

    @Override
    public final BufferApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Guards the arguments Koin passes in; parameters is not read further, so any definition
        // parameters a caller supplies are ignored.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Three type-based lookups, each throwing if the scope lacks that type.
        return new StoreBufferApi((StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LocalBufferTargetLevelService) scope.get(Reflection.getOrCreateKotlinClass(LocalBufferTargetLevelService.class), null, null));
    }
}
