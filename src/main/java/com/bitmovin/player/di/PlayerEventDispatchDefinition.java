package com.bitmovin.player.di;

import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.core.SourceSetManager;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies SourceLoader as a SourceSetManager that is already started.
 */
final class PlayerEventDispatchDefinition extends n<SourceLoader> implements p<i.b.b.k.a, i.b.b.h.a, SourceLoader> {
    public static final PlayerEventDispatchDefinition INSTANCE = new PlayerEventDispatchDefinition();

    PlayerEventDispatchDefinition() {
        super(2);
    }

    @Override
    public final SourceLoader invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // Needs the SourceScopeManager, which starts itself when it is built, along with the event
        // emitter and the store registry.
        SourceSetManager sourceSetManager = new SourceSetManager((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (SourceScopeManager) scope.j(a0.b(SourceScopeManager.class), null, null), (StoreRegistry) scope.j(a0.b(StoreRegistry.class), null, null));
        // Started before it is returned, so callers never see an idle manager.
        sourceSetManager.start();
        return sourceSetManager;
    }
}
