package com.bitmovin.player.di;

import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.dash.source.ClockSyncUtcTiming;
import com.bitmovin.player.exoplayer.source.timing.UtcTiming.UtcTimingProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * This is the only definition here labelled "$this$factory" instead of "$this$single". It yields a
 * ClockSyncUtcTiming exposed as UtcTimingProvider.
 */
final class ModuleFactoryDefinition extends n<UtcTimingProvider> implements p<i.b.b.k.a, i.b.b.h.a, UtcTimingProvider> {
    public static final ModuleFactoryDefinition INSTANCE = new ModuleFactoryDefinition();

    ModuleFactoryDefinition() {
        super(2);
    }

    @Override
    public final UtcTimingProvider invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$factory");
        m.e(it, "it");
        // The ClockOffsetProvider it needs is looked up by class each time invoke runs.
        return new ClockSyncUtcTiming((ClockOffsetProvider) $receiver.j(a0.b(ClockOffsetProvider.class), null, null));
    }
}
