/*
 * Creates a LateInitMediaPeriod from four parts: the period to wrap, a LateInitAllocator that
 * receives the real allocator later, the internal period id, and the callback that gets the
 * wrapped period once it has prepared. Each argument is null-checked by name before construction.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import com.bitmovin.player.preprocess.LateInitAllocator;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPeriodFactoryKt {
    public static final LateInitMediaPeriod createLateInitMediaPeriod(MediaPeriod mediaPeriod, LateInitAllocator lateinitAllocator, MediaSource.MediaPeriodId internalMediaPeriodId, kotlin.jvm.functions.Function1<? super MediaPeriod, kotlin.Unit> onInternallyPrepared) {
        Intrinsics.checkNotNullParameter(mediaPeriod, "mediaPeriod");
        Intrinsics.checkNotNullParameter(lateinitAllocator, "lateinitAllocator");
        Intrinsics.checkNotNullParameter(internalMediaPeriodId, "internalMediaPeriodId");
        Intrinsics.checkNotNullParameter(onInternallyPrepared, "onInternallyPrepared");
        return new LateInitMediaPeriod(mediaPeriod, lateinitAllocator, internalMediaPeriodId, onInternallyPrepared);
    }
}
