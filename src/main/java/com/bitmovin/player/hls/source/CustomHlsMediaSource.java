/*
 * Wires the custom HLS pipeline into the player. The nested Factory turns a MediaItem into a
 * CustomHlsMediaSource by resolving stream keys, the tag, the DRM session manager and a playlist
 * tracker. The source then creates a CustomHlsMediaPeriod in each createPeriod call. Configuration
 * flows by value: Factory fields go into the source constructor, and the source's inherited fields
 * go into each period. A Factory setting is therefore read when createMediaSource runs, not later.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;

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

public final class CustomHlsMediaSource extends HlsMediaSource {
    public CustomHlsMediaSource(
        MediaItem mediaItem,
        HlsDataSourceFactory dataSourceFactory,
        HlsExtractorFactory extractorFactory,
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
        DrmSessionManager drmSessionManager,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        HlsPlaylistTracker playlistTracker,
        boolean allowChunklessPreparation,
        int metadataType,
        boolean useSessionKeys
    ) {
        // C.TIME_UNSET is the only argument not taken from the caller; every other argument passes
        // straight through.
        super(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            compositeSequenceableLoaderFactory,
            drmSessionManager,
            loadErrorHandlingPolicy,
            playlistTracker,
            com.google.android.exoplayer2.C.TIME_UNSET,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys
        );
    }

    // Overridden in order to provide our own media period.
    @Override
    public MediaPeriod createPeriod(
        MediaSource.MediaPeriodId id,
        Allocator allocator,
        long startPositionUs
    ) {
        // Return our own CustomHlsMediaPeriod, which provides a custom sample stream wrapper
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
        // Both dispatchers are created from the period id, so the events they send are attributed
        // to this period.
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);

        // The inherited fields are read at the moment of the call, so a period gets whatever value
        // the source holds then, including mediaTransferListener.
        HlsExtractorFactory extractorFactory = this.extractorFactory;
        HlsPlaylistTracker playlistTracker = this.playlistTracker;
        HlsDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        TransferListener mediaTransferListener = this.mediaTransferListener;
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        boolean allowChunklessPreparation = this.allowChunklessPreparation;
        int metadataType = this.metadataType;
        boolean useSessionKeys = this.useSessionKeys;

        // Each call returns a new period. The allocator and both dispatchers differ per call,
        // while every other argument is shared by all periods of this source.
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

    /**
     * Both overrides only delegate, so the timeline and window behaviour stay exactly those of
     * HlsMediaSource.
     */
    @Override
    public Timeline getInitialTimeline() {
        return super.getInitialTimeline();
    }

    @Override
    public boolean isSingleWindow() {
        return super.isSingleWindow();
    }

    /**
     * Keeps the builder state of HlsMediaSource.Factory, including stream keys, tag, parser and
     * tracker factories, the DRM provider and the flags, so its setters configure the sources
     * built here. Only createMediaSource is replaced.
     */
    public static final class Factory extends HlsMediaSource.Factory {

        public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
            super(hlsDataSourceFactory);
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            // The item must carry playback properties; if playbackProperties is null, the next
            // line throws a NullPointerException.
            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            // Stream keys on the item take priority, and the factory's keys are used only when the
            // item has none.
            List<StreamKey> streamKeys = playbackProperties.streamKeys.isEmpty()
                    ? this.streamKeys
                    : playbackProperties.streamKeys;

            // With at least one stream key, the parser factory is wrapped so parsed playlists are
            // filtered to those keys; with none, the factory's parser factory is used as is.
            HlsPlaylistParserFactory playlistParserFactory = streamKeys.isEmpty()
                    ? this.playlistParserFactory
                    : new FilteringHlsPlaylistParserFactory(this.playlistParserFactory, streamKeys);

            MediaItem.Builder builder = mediaItem.buildUpon();

            // The factory's keys are written into the item only when they were the ones applied,
            // so the item records the keys in effect. An item with its own keys is left untouched.
            if (playbackProperties.streamKeys.isEmpty() && !streamKeys.isEmpty()) {
                builder.setStreamKeys(streamKeys);
            }

            // The factory's tag is used only when the item has no tag. When the item already has a
            // tag, tag is null here and the item keeps its own.
            Object tag = playbackProperties.tag == null ? this.tag : null;

            if (tag != null) {
                builder.setTag(tag);
            }

            MediaItem updatedMediaItem = builder.build();

            HlsDataSourceFactory hlsDataSourceFactory = this.hlsDataSourceFactory;
            HlsExtractorFactory extractorFactory = this.extractorFactory;
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            // The DRM manager is looked up per item, and the lookup uses the item as passed in
            // rather than updatedMediaItem.
            DrmSessionManager drmSessionManager = this.drmSessionManagerProvider.get(mediaItem);

            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            // Each source gets a new playlist tracker, built from the factory's data source
            // factory, its error policy and the parser factory chosen above, which may be the
            // filtering one.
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
