/*
 * Adapts MediaSourceLifecycleListener.onPeriodPrepared into a Kotlin Function1, so that it can be
 * stored as a PeriodHolder's prepared callback. Calling invoke forwards the period to the
 * listener.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Forwards the onPeriodPrepared event to the MediaSourceLifecycleListener.
 */
final class OnPeriodPreparedRef implements Function1<MediaPeriod, Unit> {
    /**
     * The listener that receives every forwarded prepare event.
     */
    private final MediaSourceLifecycleListener receiver;

    OnPeriodPreparedRef(MediaSourceLifecycleListener mediaSourceListener) {
        this.receiver = mediaSourceListener;
    }

    public final void forwardPeriodPrepared(MediaPeriod mediaPeriod) {
        ((MediaSourceLifecycleListener) receiver).onPeriodPrepared(mediaPeriod);
    }

    @Override
    public Unit invoke(MediaPeriod mediaPeriod) {
        forwardPeriodPrepared(mediaPeriod);
        // Kotlin's Function1 contract requires a return value, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }
}
