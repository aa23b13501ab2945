package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.timing.clock.ClockImpl;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies the clock type c.b.b.b.c2.j.b_2 as ClockImpl, which needs nothing from the scope.
 */
final class ClockDefinition extends n<c.b.b.b.c2.j.b_2> implements p<i.b.b.k.a, i.b.b.h.a, c.b.b.b.c2.j.b_2> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    ClockDefinition() {
        super(2);
    }

    @Override
    public final c.b.b.b.c2.j.b_2 invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new ClockImpl();
    }
}
