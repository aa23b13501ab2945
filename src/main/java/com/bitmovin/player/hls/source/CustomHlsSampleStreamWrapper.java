/*
 * An HLS sample stream wrapper that changes only how chunk load errors are handled, while the
 * constructor forwards every argument to HlsSampleStreamWrapper unchanged. A load that fails with
 * what ThrowableUtils.hasConnectionError recognises is retried with its error count reset. Every
 * other error goes through the superclass handling and so through the configured
 * LoadErrorHandlingPolicy.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import com.bitmovin.player.deficiency.ThrowableUtils;

import java.io.IOException;
import java.util.Map;

public class CustomHlsSampleStreamWrapper extends HlsSampleStreamWrapper {

    public CustomHlsSampleStreamWrapper(
        int trackType,
        HlsSampleStreamWrapper.Callback callback,
        HlsChunkSource chunkSource,
        Map<String, DrmInitData> overridingDrmInitData,
        Allocator allocator,
        long positionUs,
        Format muxedAudioFormat,
        DrmSessionManager drmSessionManager,
        DrmSessionEventListener.EventDispatcher drmEventDispatcher,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        MediaSourceEventListener.EventDispatcher eventDispatcher,
        int metadataType
    ) {
        super(
            trackType,
            callback,
            chunkSource,
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType
        );
    }

    // connection errors get their own load error action
    @Override
    public Loader.LoadErrorAction onLoadError(
        Chunk chunk,
        long loadDurationMs,
        long bytesLoaded,
        IOException error,
        int errorCount
    ) {
        // Returning RETRY_RESET_ERROR_COUNT makes the Loader retry and restart the count. A chunk
        // that fails with connection errors again and again therefore keeps arriving with
        // errorCount 1 and never reaches the policy's retry limit; for example, the fifth
        // connection failure in a row is still reported as errorCount 1.
        if (ThrowableUtils.hasConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        // fallback to the default behaviour
        return super.onLoadError(
            chunk,
            loadDurationMs,
            bytesLoaded,
            error,
            errorCount
        );
    }
}
