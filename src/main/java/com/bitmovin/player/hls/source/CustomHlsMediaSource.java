package com.bitmovin.player.hls.source;

import c.b.b.b.a2.c0;
import c.b.b.b.a2.d0;
import c.b.b.b.a2.e0;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.r;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;
import c.b.b.b.z1.i0;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

/**
 * Media source that creates CustomHlsMediaPeriod instead of the default period and otherwise
 * passes its settings to the base class.
 */
public final class CustomHlsMediaSource extends HlsMediaSource {
    public CustomHlsMediaSource(
        q0 mediaItem,
        HlsDataSourceFactory dataSourceFactory,
        HlsExtractorFactory extractorFactory,
        r compositeSequenceableLoaderFactory,
        y drmSessionManager,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        HlsPlaylistTracker playlistTracker,
        boolean allowChunklessPreparation,
        int metadataType,
        boolean useSessionKeys
    ) {
        super(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            compositeSequenceableLoaderFactory,
            drmSessionManager,
            loadErrorHandlingPolicy,
            playlistTracker,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys
        );
    }

    // Overridden in order to provide our own media period.
    @Override
    public c0 createPeriod(
        e0.a id,
        Allocator allocator,
        long startPositionUs
    ) {
        // Return our own CustomHlsMediaPeriod, which provides a custom sample stream wrapper
        h0.a eventDispatcher = createEventDispatcher(id);
        w.a drmEventDispatcher = createDrmEventDispatcher(id);

        // Every period created here is built from this source's current tracker, factories and
        // transfer listener.
        HlsExtractorFactory extractorFactory = this.extractorFactory;
        HlsPlaylistTracker playlistTracker = this.playlistTracker;
        HlsDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        TransferListener mediaTransferListener = this.mediaTransferListener;
        y drmSessionManager = this.drmSessionManager;
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        boolean allowChunklessPreparation = this.allowChunklessPreparation;
        int metadataType = this.metadataType;
        boolean useSessionKeys = this.useSessionKeys;

        return new CustomHlsMediaPeriod(
            extractorFactory,
            playlistTracker,
            dataSourceFactory,
            mediaTransferListener,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            allocator,
            compositeSequenceableLoaderFactory,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys
        );
    }

    @Override
    public n1 getInitialTimeline() {
        return d0.a(this);
    }

    @Override
    public boolean isSingleWindow() {
        return d0.c(this);
    }

    /**
     * Builds CustomHlsMediaSource from this factory's configuration.
     */
    public static final class Factory extends HlsMediaSource.Factory {

        public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
            super(hlsDataSourceFactory);
        }

        @Override
        public HlsMediaSource createMediaSource(q0 mediaItem) {
            q0.e_2 playbackProperties = mediaItem.b;
            // Stream keys on the media item take precedence. The factory's keys are used only when
            // the item has none.
            List<i0> streamKeys = playbackProperties.d.isEmpty()
                    ? this.streamKeys
                    : playbackProperties.d;

            // When stream keys are present, playlists are parsed through a filter for those keys;
            // with no keys the parser is used unfiltered.
            HlsPlaylistParserFactory playlistParserFactory = streamKeys.isEmpty()
                    ? this.playlistParserFactory
                    : new FilteringHlsPlaylistParserFactory(this.playlistParserFactory, streamKeys);

            q0.b_2 builder = mediaItem.a();

            // The factory's keys are written into the item only when the item had none, so the
            // item shows the keys that are actually applied.
            if (playbackProperties.d.isEmpty() && !streamKeys.isEmpty()) {
                builder.f(streamKeys);
            }

            // The factory tag is used only when the item has no tag of its own. A null factory tag
            // changes nothing.
            Object tag = playbackProperties.h == null ? this.tag : null;

            if (tag != null) {
                builder.h(tag);
            }

            q0 updatedMediaItem = builder.a();

            HlsDataSourceFactory hlsDataSourceFactory = this.hlsDataSourceFactory;
            HlsExtractorFactory extractorFactory = this.extractorFactory;
            r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            // A DRM session manager set on the factory takes precedence; otherwise one is derived
            // from the original mediaItem, not the updated one.
            y drmSessionManager = this.drmSessionManager != null
                    ? this.drmSessionManager
                    : this.mediaSourceDrmHelper.a(mediaItem);

            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            // A new tracker is created for each source and uses the same, possibly filtering,
            // parser factory, so playlist loads honour the stream keys.
            HlsPlaylistTracker playlistTracker = this.playlistTrackerFactory.createTracker(
                this.hlsDataSourceFactory,
                this.loadErrorHandlingPolicy,
                playlistParserFactory
            );
            boolean allowChunklessPreparation = this.allowChunklessPreparation;
            int metadataType = this.metadataType;
            boolean useSessionKeys = this.useSessionKeys;

            return new CustomHlsMediaSource(
                updatedMediaItem,
                hlsDataSourceFactory,
                extractorFactory,
                compositeSequenceableLoaderFactory,
                drmSessionManager,
                loadErrorHandlingPolicy,
                playlistTracker,
                allowChunklessPreparation,
                metadataType,
                useSessionKeys
            );
        }
    }
}
