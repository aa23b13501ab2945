/*
 * A ProgressiveMediaSource whose periods are ErrorAwareProgressiveSource instances, so connection
 * errors during progressive loading retry with the error count reset. createPeriod builds a fresh
 * data source, extractor and event dispatchers for each period and takes everything else from the
 * superclass fields. The nested factory follows the library factory's createMediaSource: it fills
 * in the cache key and tag where the item lacks them, looks up a DRM session manager, and returns
 * a ProgressiveSource instead of the stock class.
 */
package com.bitmovin.player.exoplayer.source;

import android.net.Uri;

import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * The ProgressiveSource is a MediaSource for media that can be played by providing it's file directly, rather then
 * parsing a manifest first. These formats are commonly known as progressive media files.
 *
 * @param mediaItem The media item of the source
 * @param dataSourceFactory The DataSource.Factory used to read the media files
 * @param extractorsFactory The factory of extractors used to extract tracks
 * @param drmSessionManager The drm session manager used for content protection related encryption
 * @param loadableLoadErrorHandlingPolicy The loadable error handling policy
 * @param continueLoadingCheckIntervalBytes The minimum number of bytes that should be loaded between each invocation of MediaPeriod.continueLoading(long)
 */
public final class ProgressiveSource extends ProgressiveMediaSource {
    public ProgressiveSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, ProgressiveMediaExtractor.Factory extractorsFactory, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
        // Every argument is passed to ProgressiveMediaSource, which keeps them in the fields that
        // createPeriod reads.
        super(mediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadableLoadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        final DataSource dataSource;
        // With an HttpDataSourceFactory, the data source is created for request type
        // MediaProgressive, so its requests are typed as progressive media; any other factory uses
        // a plain createDataSource.
        if (this.dataSourceFactory instanceof HttpDataSourceFactory) {
            dataSource = ((HttpDataSourceFactory) this.dataSourceFactory).createDataSourceForType(HttpRequestType.MediaProgressive);
        } else {
            dataSource = this.dataSourceFactory.createDataSource();
        }

        final TransferListener transferListener = this.transferListener;
        // The transfer listener is attached only when the source holds one.
        if (transferListener != null)
            dataSource.addTransferListener(transferListener);

        final Uri uri = this.playbackProperties.uri;

        final ProgressiveMediaExtractor.Factory extractorsFactory = this.progressiveMediaExtractorFactory;

        final DrmSessionManager drmSessionManager = this.drmSessionManager;

        // Both dispatchers are built from this period's id, so the DRM and load events they send
        // carry that id.
        final DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);

        final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy = this.loadableLoadErrorHandlingPolicy;

        final MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id);

        final String customCacheKey = this.playbackProperties.customCacheKey;

        final int continueLoadingCheckIntervalBytes = this.continueLoadingCheckIntervalBytes;
        // The extractor is created new for each period, and the source passes itself as the
        // period's listener so that it receives the period's callbacks.
        return new ErrorAwareProgressiveSource(uri, dataSource, extractorsFactory.createProgressiveMediaExtractor(), drmSessionManager, drmEventDispatcher, loadableLoadErrorHandlingPolicy, mediaSourceEventDispatcher, this, allocator, customCacheKey, continueLoadingCheckIntervalBytes);
    }

    /**
     * Mimics the functionality of the original ProgressiveMediaSource.Factory, but creates {@link ProgressiveSource}s.
     */
    public static final class ProgressiveSourceFactory extends ProgressiveMediaSource.Factory {
        public ProgressiveSourceFactory(DataSource.Factory dataSourceFactory) {
            // Stores dataSourceFactory in the inherited field that createMediaSource passes on to
            // each source.
            super(dataSourceFactory);
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            final MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            // Throws if the media item has no playback properties.
            Intrinsics.checkNotNull(playbackProperties);

            final MediaItem.Builder builder = mediaItem.buildUpon();
            // The factory's default key is applied only when the item has none. For example, an
            // item key of null with factory key "k" sets "k", while an item key of "a" leaves "a"
            // in place because nothing is set.
            final String customCacheKey = playbackProperties.customCacheKey == null ? this.customCacheKey : null;
            // The tag follows the same rule: the factory tag is used only when the item has no tag
            // of its own.
            final Object tag = playbackProperties.tag == null ? this.tag : null;

            if (customCacheKey != null)
                builder.setCustomCacheKey(customCacheKey);

            if (tag != null)
                builder.setTag(tag);

            MediaItem updatedMediaItem = builder.build();

            final DataSource.Factory dataSourceFactory = this.dataSourceFactory;

            final ProgressiveMediaExtractor.Factory extractorsFactory = this.progressiveMediaExtractorFactory;

            // The DRM manager is looked up with the original item, not with updatedMediaItem.
            DrmSessionManager drmSessionManager = this.drmSessionManagerProvider.get(mediaItem);
            if (drmSessionManager == null)
                drmSessionManager = this.drmSessionManagerProvider.get(mediaItem);

            // Throws if neither lookup returned a session manager.
            Intrinsics.checkNotNull(drmSessionManager);

            final LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;

            final int continueLoadingCheckIntervalBytes = this.continueLoadingCheckIntervalBytes;
            // The source receives the item with the cache key and tag filled in, together with the
            // factory's current settings.
            return new ProgressiveSource(updatedMediaItem, dataSourceFactory, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
        }
    }
}
