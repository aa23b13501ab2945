/*
 * Wraps a MediaPeriod so that it can be prepared early, through startPreparing, before the player
 * calls prepare and before a real allocator is bound. Most MediaPeriod calls pass straight to the
 * wrapped period, and this class acts as that period's callback. On preparation it runs
 * onInternallyPrepared, forwards the event through callbackHelper and replays any seek recorded
 * meanwhile. prepare acts by state: it seeks if prepared, records the position if preparation is
 * running, and otherwise starts preparation.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.SeekParameters;
import java.io.IOException;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.preprocess.LateInitAllocator;
import com.google.android.exoplayer2.upstream.Allocator;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LateInitMediaPeriod implements MediaPeriod, MediaPeriod.Callback, WrappedMediaPeriod {
    private final MediaPeriod mediaPeriod;
    /**
     * Gets its real allocator only when bindAllocator runs.
     */
    private final LateInitAllocator lateinitAllocator;
    private final MediaSource.MediaPeriodId internalMediaPeriodId;
    private final kotlin.jvm.functions.Function1<MediaPeriod, kotlin.Unit> onInternallyPrepared;
    /**
     * Built around this period; prepare hands it the player's callback, and both callback events
     * of the wrapped period pass through it.
     */
    private final MediaPeriodCallbackForwarder callbackHelper;

    /**
     * prepareRequested turns true once the wrapped period's prepare has been called, and prepared
     * turns true once its onPrepared has arrived; neither is ever reset.
     */
    private boolean prepared;
    private boolean prepareRequested;

    /**
     * Position to seek to right after preparation ends, or null when no seek waits. prepare sets
     * it during preparation and bindAllocator sets it too; onPrepared and the other prepare
     * branches clear it.
     */
    private Long pendingSeekPositionUs;
    private MediaSource.MediaPeriodId allocatorMediaPeriodId;

    public LateInitMediaPeriod(MediaPeriod mediaPeriod, LateInitAllocator lateinitAllocator, MediaSource.MediaPeriodId internalMediaPeriodId, kotlin.jvm.functions.Function1<? super MediaPeriod, kotlin.Unit> onInternallyPrepared) {
        Intrinsics.checkNotNullParameter(mediaPeriod, "mediaPeriod");
        Intrinsics.checkNotNullParameter(lateinitAllocator, "lateinitAllocator");
        Intrinsics.checkNotNullParameter(internalMediaPeriodId, "internalMediaPeriodId");
        Intrinsics.checkNotNullParameter(onInternallyPrepared, "onInternallyPrepared");
        this.mediaPeriod = mediaPeriod;
        this.lateinitAllocator = lateinitAllocator;
        this.internalMediaPeriodId = internalMediaPeriodId;
        this.onInternallyPrepared = (kotlin.jvm.functions.Function1<MediaPeriod, kotlin.Unit>) onInternallyPrepared;
        this.callbackHelper = new MediaPeriodCallbackForwarder(this);
    }

    @Override
    public MediaPeriod getWrappedPeriod() {
        return this.mediaPeriod;
    }

    @Override
    public MediaPeriod getUnwrappedPeriod() {
        // Delegates to WrappedMediaPeriod.Unwrapper, starting from this period.
        return WrappedMediaPeriod.Unwrapper.unwrap(this);
    }

    public final MediaSource.MediaPeriodId getInternalMediaPeriodId() {
        return this.internalMediaPeriodId;
    }

    public final kotlin.jvm.functions.Function1<MediaPeriod, kotlin.Unit> getOnInternallyPrepared() {
        return this.onInternallyPrepared;
    }

    @Override
    public long selectTracks(com.google.android.exoplayer2.trackselection.ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        Intrinsics.checkNotNullParameter(selections, "selections");
        Intrinsics.checkNotNullParameter(mayRetainStreamFlags, "mayRetainStreamFlags");
        Intrinsics.checkNotNullParameter(streams, "streams");
        Intrinsics.checkNotNullParameter(streamResetFlags, "streamResetFlags");
        return this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        Intrinsics.checkNotNullParameter(seekParameters, "seekParameters");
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

    /**
     * C.TIME_UNSET unless the wrapped period is a DASH, HLS or Smooth Streaming period; see
     * LoaderUtilsKt.periodBufferStartPositionUs.
     */
    public long getBufferStartPositionUs() {
        return LoaderUtilsKt.periodBufferStartPositionUs(this.mediaPeriod);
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
    public List<StreamKey> getStreamKeys(List<com.google.android.exoplayer2.trackselection.ExoTrackSelection> trackSelections) {
        // Uses MediaPeriod's default implementation, not the wrapped period's, so the wrapped
        // period's own stream keys are not consulted.
        return MediaPeriod.super.getStreamKeys(trackSelections);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        this.mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public void onPrepared(MediaPeriod sourcePeriod) {
        Intrinsics.checkNotNullParameter(sourcePeriod, "sourcePeriod");
        synchronized (Boolean.valueOf(this.prepared)) {
            // The callback gets the wrapped period, not this wrapper, and runs before the player's
            // callback learns of preparation.
            getOnInternallyPrepared().invoke(getWrappedPeriod());
            this.callbackHelper.onPrepared(sourcePeriod);
            // Apply a seek that was requested while preparation was still running
            Long pendingPosition = this.pendingSeekPositionUs;
            if (pendingPosition != null) {
                // Seeks the wrapped period directly, for example to 5_000_000 when
                // prepare(callback, 5_000_000) arrived during preparation.
                seekToUs(pendingPosition.longValue());
            }
            this.pendingSeekPositionUs = null;
            // Only after this is set does prepare take the direct-seek branch.
            this.prepared = true;
        }
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Example: startPreparing(0) ran earlier, so prepareRequested is true and prepared is
        // false. prepare(callback, 2_000_000) then stores 2_000_000, and onPrepared seeks there.
        synchronized (Boolean.valueOf(this.prepared)) {
            if (this.prepared) {
                // Already prepared, so the player's requested start position is applied by a plain
                // seek.
                seekToUs(positionUs);
                this.pendingSeekPositionUs = null;
            } else if (this.prepareRequested) {
                // Preparation is in progress, seek once it has finished
                this.pendingSeekPositionUs = Long.valueOf(positionUs);
            } else {
                // Mask 0 keeps positionUs as given, so the wrapped period prepares at the player's
                // position and needs no later seek.
                startPreparing$default(this, positionUs, 0, null);
                this.pendingSeekPositionUs = null;
            }
        }
        // Set after the state branch on every path, including the prepared one, so the callback is
        // stored even when onPrepared has already fired.
        this.callbackHelper.setCallback(callback);
    }

    /**
     * Applies default arguments picked by mask: when bit 1 is set, positionUs is replaced with 0,
     * then startPreparing runs.
     */
    public static void startPreparing$default(LateInitMediaPeriod lateInitMediaPeriod, long positionUs, int mask, Object marker) {
        if ((mask & 1) != 0) {
            positionUs = 0;
        }
        lateInitMediaPeriod.startPreparing(positionUs);
    }

    public final void startPreparing(long positionUs) {
        synchronized (Boolean.valueOf(this.prepared)) {
            // Prevents a second prepare on the wrapped period; later calls do nothing, whatever
            // their position.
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
     * Installs the player's allocator into lateinitAllocator and records positionUs as the pending
     * seek, which onPrepared applies unless a later prepare overwrites or clears it.
     */
    public final void bindAllocator(MediaSource.MediaPeriodId mediaPeriodId, Allocator allocator, long positionUs) {
        Intrinsics.checkNotNullParameter(mediaPeriodId, "mediaPeriodId");
        Intrinsics.checkNotNullParameter(allocator, "allocator");
        this.allocatorMediaPeriodId = mediaPeriodId;
        this.lateinitAllocator.setAllocator(allocator);
        this.pendingSeekPositionUs = Long.valueOf(positionUs);
    }

    @Override
    public long seekToUs(long positionUs) {
        return this.mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.callbackHelper.onContinueLoadingRequested(source);
    }
}
