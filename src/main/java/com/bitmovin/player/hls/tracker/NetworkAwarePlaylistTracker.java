/*
 * Extends ExoPlayer's default HLS playlist tracker so that playlist loads failing with a
 * connection error are retried again and again without counting toward the error limit. This
 * covers the tracker's own loads and the loads of each media playlist bundle. The constructor
 * wraps the two data source factories in a routing factory and gives it to the superclass. start()
 * raises the routing flag only while the superclass start runs, so data sources created then come
 * from the first factory and all later ones from the second. createBundles fills the inherited
 * bundle map with one NetworkAwareBundle per URL.
 */
package com.bitmovin.player.hls.tracker;

import android.net.Uri;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

public class NetworkAwarePlaylistTracker
        extends com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
{
    /**
     * Media playlist factory, which is also the routing factory's fallback branch; it is handed to
     * every bundle built in createBundles.
     */
    private final HlsDataSourceFactory playlistFactory;


    public NetworkAwarePlaylistTracker(HlsDataSourceFactory extractorFactory, HlsDataSourceFactory playlistFactory,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory)
    {
        // The constructor's extractorFactory becomes the routing factory's master branch and
        // playlistFactory its media branch, so which one a load uses depends only on the flag set
        // in start().
        super(new PlaylistRoutingFactory(extractorFactory, playlistFactory), loadErrorHandlingPolicy, playlistParserFactory);
        this.playlistFactory = playlistFactory;
    }

    @Override
    public void createBundles(List<Uri> urls)
    {
        int listSize = urls.size();
        // Builds one bundle per URL and stores it in the inherited map keyed by that URL; an empty
        // list adds nothing.
        for (int i = 0; i < listSize; i++) {
            Uri url = urls.get(i);
            NetworkAwareBundle bundle = new NetworkAwareBundle(url, playlistFactory);
            playlistBundles.put(url, bundle);
        }
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount)
    {
        // Keep retrying without counting the error while the network is missing
        if (ThrowableUtils.hasConnectionError(error)) {
            // A connection error yields a retry that also zeroes errorCount, so the load policy
            // never sees these failures add up; any other error is left to the superclass and its
            // policy.
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

    protected class NetworkAwareBundle
            extends com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker.MediaPlaylistBundle
    {
        public NetworkAwareBundle(Uri playlistUrl, HlsDataSourceFactory playlistLoader)
        {
            super(playlistUrl);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
                IOException error, int errorCount)
        {
            // Keep retrying without counting the error while the network is missing
            if (ThrowableUtils.hasConnectionError(error)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            }

            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    /**
     * The first playlist is loaded while starting, through the factory for master playlists; the
     * bundles built afterwards load media playlists through the playlist factory.
     */
    @Override
    public void start(Uri initialPlaylistUri, com.google.android.exoplayer2.source.MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener primaryPlaylistListener)
    {
        // The cast holds because the constructor always installs a PlaylistRoutingFactory as the
        // superclass's factory.
        PlaylistRoutingFactory routingFactory = (PlaylistRoutingFactory) dataSourceFactory;
        routingFactory.loadingMasterPlaylist = true;
        try {
            super.start(initialPlaylistUri, eventDispatcher, primaryPlaylistListener);
        } finally {
            // The flag is reset in finally so that, even when super.start throws, later data
            // sources go back to the media playlist factory.
            routingFactory.loadingMasterPlaylist = false;
        }
    }

    /**
     * Hands out master playlist data sources while the tracker starts and media playlist data
     * sources otherwise. ExoPlayer's bundles take their data source from the tracker's factory.
     */
    private static final class PlaylistRoutingFactory implements HlsDataSourceFactory
    {
        private final HlsDataSourceFactory masterPlaylistFactory;
        private final HlsDataSourceFactory mediaPlaylistFactory;
        private boolean loadingMasterPlaylist;

        PlaylistRoutingFactory(HlsDataSourceFactory masterPlaylistFactory, HlsDataSourceFactory mediaPlaylistFactory)
        {
            this.masterPlaylistFactory = masterPlaylistFactory;
            this.mediaPlaylistFactory = mediaPlaylistFactory;
        }

        @Override
        public com.google.android.exoplayer2.upstream.DataSource createDataSource(int dataType)
        {
            // Example: a data source requested inside super.start comes from
            // masterPlaylistFactory, and one requested after start returns comes from
            // mediaPlaylistFactory; dataType is passed through unchanged either way.
            return (loadingMasterPlaylist ? masterPlaylistFactory : mediaPlaylistFactory).createDataSource(dataType);
        }
    }
}
