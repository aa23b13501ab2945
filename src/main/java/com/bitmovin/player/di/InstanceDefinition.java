package com.bitmovin.player.di;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Hands back the DependencyContainer captured at construction rather than building one, so every
 * invoke returns that same object.
 */
final class InstanceDefinition extends n<DependencyContainer> implements p<i.b.b.k.a, i.b.b.h.a, DependencyContainer> {
    final DependencyContainer $container;

    InstanceDefinition(DependencyContainer dependencyContainer) {
        super(2);
        this.$container = dependencyContainer;
    }

    @Override
    public final DependencyContainer invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        // No copy is made; callers share the container instance passed to the constructor.
        return this.$container;
    }
}
