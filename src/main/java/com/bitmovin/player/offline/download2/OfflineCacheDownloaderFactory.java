package com.bitmovin.player.offline.download2;

import c.b.b.b.z1.a0;
import c.b.b.b.z1.c0;
import c.b.b.b.z1.q;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader;
import com.bitmovin.player.util.MimeType;
import com.google.android.exoplayer2.upstream.o;

import e.y.d.m;

import java.util.concurrent.Executor;

/**
 * Downloads through a cache-backed data source built from the cache and the upstream factory.
 * WebVTT requests go to ThumbnailDownloader; every other type goes to the default downloaders.
 */
public final class OfflineCacheDownloaderFactory extends q {
    private final com.google.android.exoplayer2.upstream.o0.b_2 cache;
    private final OfflineContent offlineContent;
    private final o.a upstreamDataSourceFactory;

    public OfflineCacheDownloaderFactory(OfflineContent offlineContent, com.google.android.exoplayer2.upstream.o0.b_2 cache, o.a upstreamDataSourceFactory, Executor executor) {
        super(new com.google.android.exoplayer2.upstream.o0.e_2.c_2().h(cache).i(upstreamDataSourceFactory), executor);
        m.e(offlineContent, "offlineContent");
        m.e(cache, "cache");
        m.e(upstreamDataSourceFactory, "upstreamDataSourceFactory");
        m.e(executor, "executor");
        this.offlineContent = offlineContent;
        this.cache = cache;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    @Override
    public c0 createDownloader(a0 request) {
        m.e(request, "request");
        if (m.b(request.h, MimeType.TextMimeType.WebVtt.getMimeType())) {
            // The thumbnail VTT file of this offline content is the target, written through the
            // cache data source factory.
            return new ThumbnailDownloader(request.g, OfflineContentFilesKt.getThumbVttFile(this.offlineContent), this.cacheDataSourceFactory);
        }
        return super.createDownloader(request);
    }
}
