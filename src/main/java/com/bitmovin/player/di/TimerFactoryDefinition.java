package com.bitmovin.player.di;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

import java.util.Timer;

/**
 * Each call builds a new Timer. This is the only definition here labelled factory rather than
 * single.
 */
final class TimerFactoryDefinition extends n<Timer> implements p<i.b.b.k.a, i.b.b.h.a, Timer> {
    public static final TimerFactoryDefinition INSTANCE = new TimerFactoryDefinition();

    TimerFactoryDefinition() {
        super(2);
    }

    @Override
    public final Timer invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$factory");
        m.e(parameters, "it");
        return new Timer();
    }
}
