package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.c0;
import c.b.b.b.a2.e0;

import com.bitmovin.player.preprocess.LateInitAllocator;

import e.y.d.m;

public final class MediaPeriodFactoryKt {
    /**
     * Only builds the wrapper. Nothing prepares until startPreparing or prepare is called on it.
     */
    public static final LateInitMediaPeriod createLateInitMediaPeriod(c0 mediaPeriod, LateInitAllocator lateinitAllocator, e0.a internalMediaPeriodId, e.y.c.l<? super c0, e.s> onInternallyPrepared) {
        m.e(mediaPeriod, "mediaPeriod");
        m.e(lateinitAllocator, "lateinitAllocator");
        m.e(internalMediaPeriodId, "internalMediaPeriodId");
        m.e(onInternallyPrepared, "onInternallyPrepared");
        return new LateInitMediaPeriod(mediaPeriod, lateinitAllocator, internalMediaPeriodId, onInternallyPrepared);
    }
}
