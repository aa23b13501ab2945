package com.bitmovin.player.dash.stream;

import c.b.b.b.a2.b1.e_2;
import c.b.b.b.a2.b1.h_2;
import c.b.b.b.a2.b1.i_2;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.s0;
import c.b.b.b.m0;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.f_2;
import com.google.android.exoplayer2.upstream.g0;

import e.y.d.m;

import java.io.IOException;

/**
 * Chunk sample stream whose load errors from a lost connection are retried instead of going to the
 * load error policy.
 */
public final class RetryingSampleStream<T extends i_2> extends h_2<T> {

    public RetryingSampleStream(int trackType, int[] embeddedTrackTypes, m0[] embeddedTrackFormats, T chunkSource, s0.a<h_2<T>> callback, f_2 allocator, long positionUs, y drmSessionManager, w.a drmEventDispatcher, f0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher) {
        super(trackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
        m.e(chunkSource, "chunkSource");
        m.e(callback, "callback");
        m.e(allocator, "allocator");
        m.e(drmSessionManager, "drmSessionManager");
        m.e(drmEventDispatcher, "drmEventDispatcher");
        m.e(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        m.e(mediaSourceEventDispatcher, "mediaSourceEventDispatcher");
    }

    @Override
    public g0.c_2 onLoadError(e_2 loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        m.e(loadable, "loadable");
        m.e(error, "error");
        g0.c_2 loadErrorAction;
        // A missing network keeps retrying instead of counting towards the error limit.
        if (ThrowableUtils.hasConnectionError(error)) {
            loadErrorAction = g0.b;
        } else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
        m.d(loadErrorAction, "if (ExceptionUtil.isCausedByMissingNetwork(error)) {\n        Loader.RETRY_RESET_ERROR_COUNT\n    } else {\n        super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)\n    }");
        return loadErrorAction;
    }

}
