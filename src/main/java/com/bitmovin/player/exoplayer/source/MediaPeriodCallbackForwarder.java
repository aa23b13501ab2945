package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;

/**
 * Forwards the callbacks of a {@link MediaPeriod} to a callback that can be attached later on.
 *
 * @param mediaPeriod The media period that should be wrapped
 */
public final class MediaPeriodCallbackForwarder implements MediaPeriod.Callback {
    private final MediaPeriod mediaPeriod;

    public MediaPeriodCallbackForwarder(MediaPeriod mediaPeriod) {
        this.mediaPeriod = mediaPeriod;
    }

    private MediaPeriod.Callback callback;

    /**
     * Events seen before a callback is attached are remembered so setCallback can replay them.
     */
    private boolean continueLoadingRequested;
    private boolean prepared;
    private boolean callbackAttached;

    /**
     * Registers a callback to be invoked by this period.
     * If the period is already prepared or requested to continue loading, the callback is invoked immediately.
     */
    public final void setCallback(MediaPeriod.Callback callback) {
        // Replays onPrepared first, then onContinueLoadingRequested. Setting a callback again
        // replays both events again.
        this.callback = callback;

        if (prepared)
            callback.onPrepared(mediaPeriod);

        if (continueLoadingRequested)
            callback.onContinueLoadingRequested(mediaPeriod);

        callbackAttached = true;
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        this.continueLoadingRequested = true;

        if (callbackAttached) {
            final MediaPeriod.Callback callback = this.callback;
            if (callback != null)
                callback.onContinueLoadingRequested(mediaPeriod);
        }
    }

    @Override
    public void onPrepared(MediaPeriod source) {
        this.prepared = true;

        if (callbackAttached) {
            final MediaPeriod.Callback callback = this.callback;
            if (callback != null)
                callback.onPrepared(mediaPeriod);
        }
    }
}
