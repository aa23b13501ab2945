package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.b0;
import c.b.b.b.a2.c0;
import c.b.b.b.a2.e0;
import c.b.b.b.a2.r0;
import c.b.b.b.a2.y0;
import c.b.b.b.k1;
import c.b.b.b.x0;
import c.b.b.b.z1.i0;

import com.bitmovin.player.preprocess.LateInitAllocator;
import com.google.android.exoplayer2.upstream.f_2;

import e.y.d.m;

import java.util.List;

/**
 * Wraps a media period so that preparation can be started early through startPreparing. A prepare
 * call that arrives later then becomes a seek, and one that arrives during preparation becomes a
 * pending seek.
 */
public final class LateInitMediaPeriod implements c0, c0.a, WrappedMediaPeriod {
    private final c0 mediaPeriod;
    private final LateInitAllocator lateinitAllocator;
    private final e0.a internalMediaPeriodId;
    private final e.y.c.l<c0, e.s> onInternallyPrepared;
    private final MediaPeriodCallbackForwarder callbackHelper;

    private boolean prepared;
    private boolean prepareRequested;

    private Long pendingSeekPositionUs;
    private e0.a allocatorMediaPeriodId;

    public LateInitMediaPeriod(c0 mediaPeriod, LateInitAllocator lateinitAllocator, e0.a internalMediaPeriodId, e.y.c.l<? super c0, e.s> onInternallyPrepared) {
        m.e(mediaPeriod, "mediaPeriod");
        m.e(lateinitAllocator, "lateinitAllocator");
        m.e(internalMediaPeriodId, "internalMediaPeriodId");
        m.e(onInternallyPrepared, "onInternallyPrepared");
        this.mediaPeriod = mediaPeriod;
        this.lateinitAllocator = lateinitAllocator;
        this.internalMediaPeriodId = internalMediaPeriodId;
        this.onInternallyPrepared = (e.y.c.l<c0, e.s>) onInternallyPrepared;
        // The forwarder is built around this wrapper, so forwarded callbacks name the wrapper
        // rather than the inner period.
        this.callbackHelper = new MediaPeriodCallbackForwarder(this);
    }

    @Override
    public c0 getWrappedPeriod() {
        return this.mediaPeriod;
    }

    @Override
    public c0 getInnermostPeriod() {
        return WrappedMediaPeriod.DefaultImpls.getInnermostPeriod(this);
    }

    public final e0.a getInternalMediaPeriodId() {
        return this.internalMediaPeriodId;
    }

    public final e.y.c.l<c0, e.s> getOnInternallyPrepared() {
        return this.onInternallyPrepared;
    }

    @Override
    public long selectTracks(c.b.b.b.c2.j[] selections, boolean[] mayRetainStreamFlags, r0[] streams, boolean[] streamResetFlags, long positionUs) {
        m.e(selections, "selections");
        m.e(mayRetainStreamFlags, "mayRetainStreamFlags");
        m.e(streams, "streams");
        m.e(streamResetFlags, "streamResetFlags");
        return this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, k1 seekParameters) {
        m.e(seekParameters, "seekParameters");
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return this.mediaPeriod.continueLoading(positionUs);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        this.mediaPeriod.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long getBufferStartPositionUs() {
        return this.mediaPeriod.getBufferStartPositionUs();
    }

    @Override
    public long getBufferedPositionUs() {
        return this.mediaPeriod.getBufferedPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return this.mediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public List<i0> getStreamKeys(List<c.b.b.b.c2.j> trackSelections) {
        // Computed by b0.a on this wrapper instead of being delegated to the inner period.
        return b0.a(this, trackSelections);
    }

    @Override
    public y0 getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public void maybeThrowPrepareError() throws x0 {
        this.mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public void onPrepared(c0 sourcePeriod) {
        m.e(sourcePeriod, "sourcePeriod");
        synchronized (Boolean.valueOf(this.prepared)) {
            // Order: the internal listener sees the wrapped period first, then the external
            // callback is notified, then any pending seek is applied.
            getOnInternallyPrepared().invoke(getWrappedPeriod());
            this.callbackHelper.onPrepared(sourcePeriod);
            // Apply a seek that was requested while preparation was still running
            Long pendingPosition = this.pendingSeekPositionUs;
            if (pendingPosition != null) {
                seekToUs(pendingPosition.longValue());
            }
            this.pendingSeekPositionUs = null;
            // prepared turns true only after the pending seek has run. Until then, prepare stores
            // its position as pending rather than seeking.
            this.prepared = true;
        }
    }

    @Override
    public void prepare(c0.a callback, long positionUs) {
        m.e(callback, "callback");
        synchronized (Boolean.valueOf(this.prepared)) {
            // Early preparation has already finished, so the requested position is applied
            // directly as a seek.
            if (this.prepared) {
                seekToUs(positionUs);
                this.pendingSeekPositionUs = null;
            } else if (this.prepareRequested) {
                // Preparation is in progress, seek once it has finished
                this.pendingSeekPositionUs = Long.valueOf(positionUs);
            } else {
                // Mask 0 keeps positionUs. Mask 1 would start at 0 instead.
                startPreparing$default(this, positionUs, 0, null);
                this.pendingSeekPositionUs = null;
            }
        }
        // The callback is set last, after any seek or prepare call above has been issued.
        this.callbackHelper.setCallback(callback);
    }

    /**
     * Default-argument helper. Mask bit 1 replaces positionUs with 0; marker is ignored.
     */
    public static void startPreparing$default(LateInitMediaPeriod lateInitMediaPeriod, long positionUs, int mask, Object marker) {
        if ((mask & 1) != 0) {
            positionUs = 0;
        }
        lateInitMediaPeriod.startPreparing(positionUs);
    }

    /**
     * Starts the wrapped period's preparation at most once; later calls are ignored whatever
     * position they pass. This wrapper is registered as the callback, so its onPrepared runs
     * first.
     */
    public final void startPreparing(long positionUs) {
        synchronized (Boolean.valueOf(this.prepared)) {
            if (!this.prepareRequested) {
                this.prepareRequested = true;
                getWrappedPeriod().prepare(this, positionUs);
            }
        }
    }

    @Override
    public long readDiscontinuity() {
        return this.mediaPeriod.readDiscontinuity();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }

    /**
     * Stores the period id, hands the real allocator to the late-init allocator, and queues
     * positionUs as the seek applied in onPrepared. Any earlier pending position is overwritten.
     */
    public final void bindAllocator(e0.a mediaPeriodId, f_2 allocator, long positionUs) {
        m.e(mediaPeriodId, "mediaPeriodId");
        m.e(allocator, "allocator");
        this.allocatorMediaPeriodId = mediaPeriodId;
        this.lateinitAllocator.setAllocator(allocator);
        this.pendingSeekPositionUs = Long.valueOf(positionUs);
    }

    @Override
    public long seekToUs(long positionUs) {
        return this.mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public void onContinueLoadingRequested(c0 source) {
        m.e(source, "source");
        this.callbackHelper.onContinueLoadingRequested(source);
    }
}
