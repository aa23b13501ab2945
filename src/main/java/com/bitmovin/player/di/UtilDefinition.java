package com.bitmovin.player.di;

import com.bitmovin.player.util.SystemTimeProvider;
import com.bitmovin.player.util.TimeProvider;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies TimeProvider as SystemTimeProvider, which takes no dependencies from the scope.
 */
final class UtilDefinition extends n<TimeProvider> implements p<i.b.b.k.a, i.b.b.h.a, TimeProvider> {
    public static final UtilDefinition INSTANCE = new UtilDefinition();

    UtilDefinition() {
        super(2);
    }

    @Override
    public final TimeProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new SystemTimeProvider();
    }
}
