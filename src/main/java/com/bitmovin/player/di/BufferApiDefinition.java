package com.bitmovin.player.di;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.buffer.StoreBufferApi;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.state.StoreRegistry;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies BufferApi as a StoreBufferApi over the store registry, the player config service and
 * the local buffer target level service.
 */
final class BufferApiDefinition extends n<BufferApi> implements p<i.b.b.k.a, i.b.b.h.a, BufferApi> {
    public static final BufferApiDefinition INSTANCE = new BufferApiDefinition();

    BufferApiDefinition() {
        super(2);
    }

    @Override
    public final BufferApi invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The arguments follow the StoreBufferApi constructor order: store registry, config
        // service, then target level service.
        return new StoreBufferApi((StoreRegistry) scope.j(a0.b(StoreRegistry.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (LocalBufferTargetLevelService) scope.j(a0.b(LocalBufferTargetLevelService.class), null, null));
    }
}
