/*
 * Creates downloaders that write into an ExoPlayer cache and read from the upstream factory on a
 * miss. WebVTT requests go to a thumbnail downloader instead; all other requests go to the base
 * DefaultDownloaderFactory, which runs its work on the given executor.
 */
package com.bitmovin.player.offline.download2;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader;
import com.bitmovin.player.util.MimeType;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

public final class OfflineCacheDownloaderFactory extends DefaultDownloaderFactory {
    private final com.google.android.exoplayer2.upstream.cache.Cache cache;
    private final OfflineContent offlineContent;
    private final DataSource.Factory upstreamDataSourceFactory;

    public OfflineCacheDownloaderFactory(OfflineContent offlineContent, com.google.android.exoplayer2.upstream.cache.Cache cache, DataSource.Factory upstreamDataSourceFactory, Executor executor) {
        // One CacheDataSource factory serves both the base downloaders and the thumbnail
        // downloader.
        super(new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamDataSourceFactory), executor);
        Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(upstreamDataSourceFactory, "upstreamDataSourceFactory");
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.offlineContent = offlineContent;
        this.cache = cache;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    @Override
    public Downloader createDownloader(DownloadRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // A WebVTT MIME type marks a thumbnail track, whose file goes to the offline content's
        // thumbnail VTT path through the same cache data source factory.
        if (Intrinsics.areEqual(request.mimeType, MimeType.TextMimeType.WebVtt.getMimeType())) {
            return new ThumbnailDownloader(request.uri, OfflineContentFilesKt.getThumbVttFile(this.offlineContent), this.cacheDataSourceFactory);
        }
        return super.createDownloader(request);
    }
}
