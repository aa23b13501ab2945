package com.bitmovin.player.hls.source;

import c.b.b.b.a2.b1.e_2;
import c.b.b.b.a2.h0;
import c.b.b.b.m0;
import c.b.b.b.v1.s;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import com.bitmovin.player.deficiency.ThrowableUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Sample stream wrapper that changes only how chunk load errors are handled.
 */
public class CustomHlsSampleStreamWrapper extends HlsSampleStreamWrapper {

    public CustomHlsSampleStreamWrapper(
        int trackType,
        HlsSampleStreamWrapper.Callback callback,
        HlsChunkSource chunkSource,
        Map<String, s> overridingDrmInitData,
        Allocator allocator,
        long positionUs,
        m0 muxedAudioFormat,
        y drmSessionManager,
        w.a drmEventDispatcher,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        h0.a eventDispatcher,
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
        e_2 chunk,
        long loadDurationMs,
        long bytesLoaded,
        IOException error,
        int errorCount
    ) {
        // Connection errors return Loader.b at once, so the base handling, including the load
        // error policy and errorCount, plays no part for them.
        if (ThrowableUtils.hasConnectionError(error)) {
            return Loader.b;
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
