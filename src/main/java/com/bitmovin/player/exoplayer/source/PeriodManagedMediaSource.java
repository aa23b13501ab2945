package com.bitmovin.player.exoplayer.source;

import android.os.Handler;

import c.b.b.b.a2.c0;
import c.b.b.b.a2.d0;
import c.b.b.b.a2.e0;
import c.b.b.b.a2.h0;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.v1.w;

import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps another media source and delegates listeners and media item to it. Period creation and
 * release go to the PeriodManager, which is also kept in step with every timeline the inner source
 * reports.
 */
public final class PeriodManagedMediaSource implements e0 {

    private final e0 mediaSource;
    private final PeriodManager periodManager;
    private final MediaSourceLifecycleListener mediaSourceListener;

    private e0.b_2 internalCaller;

    public PeriodManagedMediaSource(@NotNull e0 mediaSource,
                                    @NotNull PeriodManager periodManager,
                                    @NotNull MediaSourceLifecycleListener mediaSourceListener) {
        this.mediaSource = mediaSource;
        this.periodManager = periodManager;
        this.mediaSourceListener = mediaSourceListener;
    }

    @Override
    public void addDrmEventListener(@NotNull Handler eventHandler, @NotNull w eventListener) {
        mediaSource.addDrmEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeDrmEventListener(@NotNull w eventListener) {
        mediaSource.removeDrmEventListener(eventListener);
    }

    @Override
    public void addEventListener(@NotNull Handler eventHandler, @NotNull h0 eventListener) {
        mediaSource.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(@NotNull h0 eventListener) {
        mediaSource.removeEventListener(eventListener);
    }

    @Override
    public n1 getInitialTimeline() {
        return d0.a(this);
    }

    @Override
    public void prepareSource(@NotNull e0.b_2 source, @Nullable TransferListener mediaTransferListener) {
        // The period manager gets the new timeline before the listener and the outer caller, so
        // periods created in response see it. The caller receives this wrapper, not the inner
        // source, as the source.
        internalCaller = (mediaSource1, timeline) -> {
            periodManager.setTimeline(timeline);
            mediaSourceListener.onSourceTimelineChanged(this, timeline);
            source.a(this, timeline);
        };
        // onSourcePrepared fires only after the inner source has accepted the intercepting caller.
        mediaSource.prepareSource(internalCaller, mediaTransferListener);
        mediaSourceListener.onSourcePrepared(this);
    }

    @Override
    public void releaseSource(@NotNull e0.b_2 source) {
        // The inner source was prepared with internalCaller, so it must be released with that same
        // caller rather than the one passed in.
        mediaSource.releaseSource(internalCaller);
        mediaSourceListener.onSourceReleased(this);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
        mediaSource.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public @NotNull c0 createPeriod(@NotNull e0.a id, @NotNull Allocator allocator, long startPositionUs) {
        // The manager creates the period and is then asked for it by id, so the returned period is
        // the one it tracks.
        periodManager.createPeriod(id, allocator, startPositionUs);
        return periodManager.getMediaPeriod(id);
    }

    @Override
    public void releasePeriod(@NotNull c0 mediaPeriod) {
        // Periods are released through the manager and never reach the inner source directly from
        // here.
        periodManager.releasePeriod(mediaPeriod);
    }

    @Override
    public @NotNull q0 getMediaItem() {
        return mediaSource.getMediaItem();
    }

    @Deprecated
    public Object getTag() {
        return d0.b(this);
    }

    @Override
    public void enable(@NotNull b_2 caller) {
        mediaSource.enable(caller);
    }

    @Override
    public boolean isSingleWindow() {
        return d0.c(this);
    }

    @Override
    public void disable(@NotNull b_2 caller) {
        mediaSource.disable(caller);
    }
}
