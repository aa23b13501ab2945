package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaPeriod;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;

/**
 * A ProgressiveMediaPeriod that keeps retrying with a reset error count on errors caused by a missing network
 * connection.
 */
public final class ErrorAwareProgressiveSource extends ProgressiveMediaPeriod {
    /**
     * Creates a new ErrorAwareProgressiveSource.
     * @param uri The uri of the source
     * @param dataSource The DataSource used to extract the media of the source
     * @param extractorsFactory The factory of extractors used to extract tracks
     * @param drmSessionManager The drm session manager used for content protection related encryption
     * @param eventDispatcher The media source event-dispatcher
     * @param listener The source listener that gets notified from relevant events
     * @param allocator The allocator which is based to downstream components so they can allocate media buffers
     * @param customCacheKey A custom key for cache mappings. It allows you to use a different cache mapping that not the URI itself.
     * @param continueLoadingCheckIntervalBytes The minimum number of bytes that should be loaded between each invocation of MediaPeriod.continueLoading(long)
     */
    public ErrorAwareProgressiveSource(Uri uri, DataSource dataSource, ProgressiveMediaExtractor extractorsFactory, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, ProgressiveMediaPeriod.Listener listener, Allocator allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
        super(uri, dataSource, extractorsFactory, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, listener, allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        final Loader.LoadErrorAction loadErrorAction;
        if (ThrowableUtils.hasConnectionError(error)) {
            // Retrying with a reset count means the load error policy's retry limit is never
            // reached for connection errors. Such loads are retried without bound for as long as
            // the errors persist.
            loadErrorAction = Loader.RETRY_RESET_ERROR_COUNT;
        } else {
            // Every other error keeps the standard handling, where the load error policy decides
            // between retrying and failing.
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

        return loadErrorAction;
    }
}
