/*
 * Extends SingleSampleMediaPeriod and changes only how load errors are handled. When
 * ThrowableUtils.hasConnectionError recognises the error, the period asks the Loader to retry with
 * the error count reset. Every other error is handled by the superclass, so the configured
 * LoadErrorHandlingPolicy still decides in those cases. It is constructed exactly like its parent.
 */
package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * A SingleSampleMediaPeriod that keeps retrying with a reset error count when the network connection is missing.
 */
public class ErrorAwareSource extends SingleSampleMediaPeriod {
    public ErrorAwareSource(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener dataTransferListener, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventListener, boolean treatLoadErrorsAsEndOfStream) {
        // All arguments pass straight to SingleSampleMediaPeriod unchanged.
        super(dataSpec, dataSourceFactory, dataTransferListener, format, durationUs, loadErrorHandlingPolicy, eventListener, treatLoadErrorsAsEndOfStream);
    }

    /**
     * The Loader calls this after each failed load attempt, and its return value decides whether
     * and how the load continues.
     */
    @Override
    public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        final Loader.LoadErrorAction loadErrorAction;
        if (ThrowableUtils.hasConnectionError(error)) {
            // Resetting the count means connection failures never add up toward the policy's
            // give-up limit, so the load keeps retrying while the connection is missing.
            loadErrorAction = Loader.RETRY_RESET_ERROR_COUNT;
        } else {
            // Non-connection errors keep the parent's behaviour, with the original errorCount
            // passed through.
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

        return loadErrorAction;
    }
}
