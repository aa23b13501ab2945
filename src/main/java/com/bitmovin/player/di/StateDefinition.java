package com.bitmovin.player.di;

import com.bitmovin.player.preprocess.SlidingBandwidthMeter;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies SlidingBandwidthMeter, built with no dependencies from the scope.
 */
final class StateDefinition extends n<SlidingBandwidthMeter> implements p<i.b.b.k.a, i.b.b.h.a, SlidingBandwidthMeter> {
    public static final StateDefinition INSTANCE = new StateDefinition();

    StateDefinition() {
        super(2);
    }

    @Override
    public final SlidingBandwidthMeter invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new SlidingBandwidthMeter();
    }
}
