package com.bitmovin.player.hls.tracker;

import android.net.Uri;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.source.hls.j;
import com.google.android.exoplayer2.source.hls.w.g_2;
import com.google.android.exoplayer2.source.hls.w.i_2;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.g0;
import com.google.android.exoplayer2.upstream.i0;

import java.io.IOException;
import java.util.List;

/**
 * Playlist tracker whose loads, both its own and each bundle's, bypass the base error handling
 * when the failure is a connection error. All other errors go to the base handling unchanged.
 */
public class NetworkAwarePlaylistTracker
        extends com.google.android.exoplayer2.source.hls.w.c_2
{
    /**
     * Handed to every bundle made in createBundles. The super constructor receives only
     * extractorFactory, so this one is kept here.
     */
    private final j playlistFactory;


    public NetworkAwarePlaylistTracker(j extractorFactory, j playlistFactory,
            f0 loadErrorHandlingPolicy, i_2 playlistParserFactory)
    {
        super(extractorFactory, loadErrorHandlingPolicy, playlistParserFactory);
        this.playlistFactory = playlistFactory;
    }

    /**
     * Replaces the base bundle creation so that every URL gets a NetworkAwareBundle. Without this,
     * media playlist loads would not get the connection-error handling.
     */
    @Override
    protected void createBundles(List<Uri> urls)
    {
        int listSize = urls.size();
        for (int i = 0; i < listSize; i++) {
            Uri url = urls.get(i);
            NetworkAwareBundle bundle = new NetworkAwareBundle(url, playlistFactory);
            playlistBundles.put(url, bundle);
        }
    }

    @Override
    public g0.c_2 onLoadError(i0<g_2> loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount)
    {
        // Keep retrying without counting the error while the network is missing
        if (ThrowableUtils.hasConnectionError(error)) {
            return g0.b;
        }

        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

    /**
     * Per-URL bundle with the same connection-error rule as the tracker's own loads.
     */
    protected class NetworkAwareBundle
            extends com.google.android.exoplayer2.source.hls.w.c_2.a
    {
        public NetworkAwareBundle(Uri playlistUrl, j playlistLoader)
        {
            super(playlistUrl, playlistLoader);
        }

        @Override
        public g0.c_2 onLoadError(i0<g_2> loadable, long elapsedRealtimeMs, long loadDurationMs,
                IOException error, int errorCount)
        {
            // Keep retrying without counting the error while the network is missing
            if (ThrowableUtils.hasConnectionError(error)) {
                return g0.b;
            }

            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }
}
