package com.bitmovin.player.di;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Hands out a ModuleFactory that was created elsewhere, instead of building one.
 */
final class ExistingInstanceDefinition extends n<ModuleFactory> implements p<i.b.b.k.a, i.b.b.h.a, ModuleFactory> {
    final ModuleFactory $moduleFactory;

    ExistingInstanceDefinition(ModuleFactory moduleFactory) {
        super(2);
        this.$moduleFactory = moduleFactory;
    }

    /**
     * Returns the same instance on every call, whatever the scope or parameters.
     */
    @Override
    public final ModuleFactory invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return this.$moduleFactory;
    }
}
