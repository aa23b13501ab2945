package com.bitmovin.player.di;

import com.bitmovin.player.util.ComponentFactory;
import com.bitmovin.player.util.ComponentFactoryProvider;

import e.y.c.p;

/**
 * Supplies the ComponentFactory that CastFrameworkFactory and CastMediaControllerFactory resolve.
 * It resolves nothing itself, so it has no dependencies to satisfy first.
 */
final class CastContextProviderFactory extends e.y.d.n<ComponentFactory> implements p<i.b.b.k.a, i.b.b.h.a, ComponentFactory> {
    public static final CastContextProviderFactory INSTANCE = new CastContextProviderFactory();

    CastContextProviderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final ComponentFactory invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        return ComponentFactoryProvider.createComponentFactory();
    }
}
