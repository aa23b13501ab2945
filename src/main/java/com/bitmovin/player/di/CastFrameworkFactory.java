package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.ComponentFactory;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Registered for b_2 as the result of getCastContext on the resolved ComponentFactory, given the
 * container's Context. Every factory here that resolves b_2 goes through this definition.
 */
final class CastFrameworkFactory extends e.y.d.n<b_2> implements p<i.b.b.k.a, i.b.b.h.a, b_2> {
    public static final CastFrameworkFactory INSTANCE = new CastFrameworkFactory();

    CastFrameworkFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final b_2 invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedComponentFactory = $this$single.j(a0.b(ComponentFactory.class), null, null);
        Object resolvedContext = $this$single.j(a0.b(Context.class), null, null);
        return ((ComponentFactory) resolvedComponentFactory).getCastContext((Context) resolvedContext);
    }
}
