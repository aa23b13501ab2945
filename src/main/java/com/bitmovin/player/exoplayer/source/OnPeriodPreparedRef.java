package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Forwards the onPeriodPrepared event to the MediaSourceLifecycleListener.
 */
final class OnPeriodPreparedRef extends FunctionReferenceImpl implements Function1<MediaPeriod, Unit> {
    OnPeriodPreparedRef(MediaSourceLifecycleListener mediaSourceListener) {
        // Arity 1, bound to the listener as receiver. The name and JVM descriptor describe the
        // referenced method and must match onPeriodPrepared(MediaPeriod) returning void.
        super(1, mediaSourceListener, MediaSourceLifecycleListener.class, "onPeriodPrepared", "onPeriodPrepared(Lcom/google/android/exoplayer2/source/MediaPeriod;)V", 0);
    }

    public final void forwardPeriodPrepared(MediaPeriod mediaPeriod) {
        ((MediaSourceLifecycleListener) receiver).onPeriodPrepared(mediaPeriod);
    }

    @Override
    public Unit invoke(MediaPeriod mediaPeriod) {
        forwardPeriodPrepared(mediaPeriod);
        return Unit.INSTANCE;
    }
}
