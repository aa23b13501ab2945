/*
 * Decorates an ExoPlayer MediaSource so that its periods come from a PeriodManager and its
 * lifecycle is reported to a MediaSourceLifecycleListener. Listener registration, media item,
 * enable, disable and error checks pass straight to the wrapped source. prepareSource installs an
 * internal caller that handles each timeline refresh in a fixed order: PeriodManager first, then
 * the lifecycle listener, then the outer caller, which receives this wrapper as the source.
 * releaseSource depends on prepareSource having run, since it releases that stored caller.
 */
package com.bitmovin.player.exoplayer.source;

import android.os.Handler;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PeriodManagedMediaSource implements MediaSource {

    private final MediaSource mediaSource;
    private final PeriodManager periodManager;
    private final MediaSourceLifecycleListener mediaSourceListener;

    /**
     * Set in prepareSource and used again by releaseSource, because the inner source only knows
     * this caller, never the outer one.
     */
    private MediaSource.MediaSourceCaller internalCaller;

    public PeriodManagedMediaSource(@NotNull MediaSource mediaSource,
                                    @NotNull PeriodManager periodManager,
                                    @NotNull MediaSourceLifecycleListener mediaSourceListener) {
        this.mediaSource = mediaSource;
        this.periodManager = periodManager;
        this.mediaSourceListener = mediaSourceListener;
    }

    @Override
    public void addDrmEventListener(@NotNull Handler eventHandler, @NotNull DrmSessionEventListener eventListener) {
        mediaSource.addDrmEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeDrmEventListener(@NotNull DrmSessionEventListener eventListener) {
        mediaSource.removeDrmEventListener(eventListener);
    }

    @Override
    public void addEventListener(@NotNull Handler eventHandler, @NotNull MediaSourceEventListener eventListener) {
        mediaSource.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(@NotNull MediaSourceEventListener eventListener) {
        mediaSource.removeEventListener(eventListener);
    }

    @Override
    public Timeline getInitialTimeline() {
        // Uses the interface default rather than delegating, so the wrapped source's own initial
        // timeline is not reported.
        return MediaSource.super.getInitialTimeline();
    }

    @Override
    public void prepareSource(@NotNull MediaSource.MediaSourceCaller source, @Nullable TransferListener mediaTransferListener) {
        // The timeline reaches periodManager before the listener or the outer caller hear of it.
        // The outer caller is told that this wrapper, not the inner source, was refreshed.
        internalCaller = (mediaSource1, timeline) -> {
            periodManager.setTimeline(timeline);
            mediaSourceListener.onSourceTimelineChanged(this, timeline);
            source.onSourceInfoRefreshed(this, timeline);
        };
        mediaSource.prepareSource(internalCaller, mediaTransferListener);
        // Fires right after the inner prepareSource returns, which may be before any timeline has
        // arrived.
        mediaSourceListener.onSourcePrepared(this);
    }

    @Override
    public void releaseSource(@NotNull MediaSource.MediaSourceCaller source) {
        // The caller argument is ignored; the stored internal caller is released instead, since
        // that is the one the inner source was prepared with.
        mediaSource.releaseSource(internalCaller);
        mediaSourceListener.onSourceReleased(this);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws java.io.IOException {
        mediaSource.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public @NotNull MediaPeriod createPeriod(@NotNull MediaSource.MediaPeriodId id, @NotNull Allocator allocator, long startPositionUs) {
        // periodManager creates and keeps the period, which is then fetched back by id. The
        // allocator and start position go only to periodManager.
        periodManager.createPeriod(id, allocator, startPositionUs);
        return periodManager.getMediaPeriod(id);
    }

    @Override
    public void releasePeriod(@NotNull MediaPeriod mediaPeriod) {
        // Only periodManager is told; the wrapped source receives no releasePeriod call from here.
        periodManager.releasePeriod(mediaPeriod);
    }

    @Override
    public @NotNull MediaItem getMediaItem() {
        return mediaSource.getMediaItem();
    }

    @Deprecated
    public Object getTag() {
        // Like getInitialTimeline and isSingleWindow, this returns the interface default instead
        // of the wrapped source's value.
        return MediaSource.super.getTag();
    }

    @Override
    public void enable(@NotNull MediaSourceCaller caller) {
        // enable and disable forward the outer caller, unlike prepareSource and releaseSource,
        // which hand the inner source internalCaller.
        mediaSource.enable(caller);
    }

    @Override
    public boolean isSingleWindow() {
        return MediaSource.super.isSingleWindow();
    }

    @Override
    public void disable(@NotNull MediaSourceCaller caller) {
        mediaSource.disable(caller);
    }
}
