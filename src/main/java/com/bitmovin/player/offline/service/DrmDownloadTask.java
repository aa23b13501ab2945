/*
 * Fetches, releases or refreshes the Widevine offline license for one piece of offline content and
 * stores the key data in the content's DRM file. run() calls downloadContent(), which reads the
 * saved track states and the stored license, then either clears the license, releases it, restores
 * and refetches it, or fetches a first one. Fetching goes through downloadDrmLicense(), which
 * resolves a Format that carries DRM init data for the source type (DASH, HLS or Smooth) and
 * requests a key with it. The download cache is opened lazily, only on paths that fetch a license.
 * The result or exception goes to the callback given to setCallback(), which has to be set before
 * run() for anything to be reported.
 */
package com.bitmovin.player.offline.service;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.preprocess.DefaultHttpDataSourceFactory;
import com.bitmovin.player.dash.manifest.BitmovinDashManifestParser;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OffThreadDownloadHelper;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.download.DownloadCacheProvider;
import com.bitmovin.player.offline.drm.DrmDataStore;
import com.bitmovin.player.offline.drm.DrmDataStoreFactory;
import com.bitmovin.player.offline.persistence.SerializableStreamKey;
import com.bitmovin.player.offline.persistence.TrackState;
import com.bitmovin.player.offline.persistence.TrackStateStore;
import com.bitmovin.player.offline.persistence.TrackStateStoreKt;
import com.bitmovin.player.util.ComponentFactoryProvider;
import com.bitmovin.player.util.SourceMediaItems;
import com.bitmovin.player.util.media.DrmLicenseHelper;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.Arrays;
import java.util.List;

public final class DrmDownloadTask implements Runnable {
    /**
     * Optional; when null, run() still does all the work but reports nothing.
     */
    private DownloadCallback callback;
    /**
     * When true, downloadContent() treats an empty track-state file as removed content and clears
     * the stored license instead of fetching one.
     */
    private final boolean checkTrackStates;
    private final OfflineContent offlineContent;
    /**
     * May be null through the mask constructor; only the first key is used to pick a track, and
     * null or empty means the source type's default DRM format is used.
     */
    private final List<StreamKey> streamKeys;
    /**
     * Sent as the HTTP user agent for manifest and media requests and passed to every
     * DrmLicenseHelper call.
     */
    private final String userAgent;

    /**
     * Receives the content ID together with either the boolean from downloadContent() or the
     * exception it threw.
     */
    public interface DownloadCallback {
        void onError(String contentId, Exception exception);

        void onResult(String contentId, boolean result);
    }

    public DrmDownloadTask(OfflineContent offlineContent, String userAgent, boolean checkTrackStates, List<? extends StreamKey> streamKeys) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        this.offlineContent = offlineContent;
        this.userAgent = userAgent;
        this.checkTrackStates = checkTrackStates;
        // The list is only read here, so the wildcard is narrowed to StreamKey by an unchecked
        // cast.
        this.streamKeys = (List<StreamKey>) streamKeys;
    }

    // Default-argument constructor: mask bit 4 makes checkTrackStates true, bit 8 makes streamKeys null
    public DrmDownloadTask(OfflineContent offlineContent, String userAgent, boolean checkTrackStates, List streamKeys, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this(offlineContent, userAgent, (mask & 4) != 0 ? true : checkTrackStates, (mask & 8) != 0 ? null : streamKeys);
    }

    /**
     * Builds one DataSource from the same factory the HLS path uses, so DASH and Smooth manifest
     * and sample loads also read through the cache when one is given.
     */
    private final com.google.android.exoplayer2.upstream.DataSource createDataSource(com.google.android.exoplayer2.upstream.cache.Cache cache) {
        com.google.android.exoplayer2.upstream.DataSource createDataSource = createDataSourceFactory(cache).createDataSource();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createDataSource, "createDefaultHttpDataSourceFactory(cache)\n        .createDataSource()");
        return createDataSource;
    }

    private static final com.google.android.exoplayer2.upstream.cache.Cache getCache(kotlin.Lazy<? extends com.google.android.exoplayer2.upstream.cache.Cache> lazy) {
        return lazy.getValue();
    }

    /**
     * Builds a media item for the source, prepares an off-thread download helper with it as an HLS
     * media source, and hands the helper to function1. The helper is closed on normal return and
     * on failure; on failure the thrown exception goes to closeFinally and then propagates. Only
     * the HLS case calls this, which is why the HLS factory is fixed here.
     */
    private final <T> T createMediaSource(SourceConfig sourceConfig, List<? extends StreamKey> list, com.google.android.exoplayer2.upstream.cache.Cache cache, kotlin.jvm.functions.Function1<? super OffThreadDownloadHelper, ? extends T> function1) {
        MediaItem createMediaItem = SourceMediaItems.createMediaItem(sourceConfig, list);
        OffThreadDownloadHelper createDownloadHelper = ComponentFactoryProvider.createComponentFactory().createOfflineManager();
        T invoke;
        try {
            // Preparation starts here, so function1 has to wait for it before it reads tracks;
            // TrackFormatResolver does this.
            createDownloadHelper.createAndPrepareDownloadHandler(createMediaItem, new HlsMediaSource.Factory(createHlsDataSourceFactory(cache)).createMediaSource(createMediaItem), com.google.android.exoplayer2.offline.DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT, new com.google.android.exoplayer2.RendererCapabilities[0]);
            invoke = function1.invoke(createDownloadHelper);
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                kotlin.io.CloseableKt.closeFinally(createDownloadHelper, throwable);
            }
        }
        kotlin.io.CloseableKt.closeFinally(createDownloadHelper, null);
        return invoke;
    }

    private final com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory createHlsDataSourceFactory(com.google.android.exoplayer2.upstream.cache.Cache cache) {
        return new com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory(createDataSourceFactory(cache));
    }

    private final com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(com.google.android.exoplayer2.upstream.cache.Cache cache) {
        com.google.android.exoplayer2.upstream.DataSource.Factory createDefaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(this.userAgent, null);
        // Without a cache, requests go straight to HTTP.
        if (cache != null) {
            // Reads through the cache, falling back to HTTP
            com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory factory = new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory();
            factory.setCache(cache);
            factory.setUpstreamDataSourceFactory(createDefaultHttpDataSourceFactory);
            createDefaultHttpDataSourceFactory = factory;
        }
        return createDefaultHttpDataSourceFactory;
    }

    /**
     * Despite its name, returns the Format whose DRM init data is used for the key request. It
     * returns null when no such format is found or when the source type is not DASH, HLS or
     * Smooth. For HLS the stream key is passed as a one-element list, or as null when absent.
     */
    private final Format createDefaultMediaSource(SourceConfig sourceConfig, StreamKey streamKey, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        Format format = null;
        switch (sourceConfig.getType()) {
            case Dash:
                format = createDashSource(loadDashManifest(sourceConfig, cache), streamKey, cache);
                break;
            case Hls:
                format = createMediaSource(sourceConfig, streamKey != null ? kotlin.collections.CollectionsKt.listOf(streamKey) : null, cache, TrackFormatResolver.INSTANCE);
                break;
            case Smooth:
                format = OfflineSourceUtils.getSmoothFormat(loadSmoothManifest(sourceConfig, cache));
                break;
            default:
                break;
        }
        return format;
    }

    private final Format createDashSource(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        if (streamKey != null) {
            return createSelectedDashSource(dashManifest, streamKey, cache);
        }
        // Without a stream key, DashUtil is given only the first period, so later periods are
        // never searched.
        return com.google.android.exoplayer2.source.dash.DashUtil.loadFormatWithDrmInitData(createDataSource(cache), dashManifest.getPeriod(0));
    }

    /**
     * Looks up the representation addressed by the stream key, loads its sample format from the
     * media and merges in the manifest format info. When no sample format can be loaded, the plain
     * manifest format is returned. Out-of-range indices in the key throw from the list lookups.
     */
    private final Format createSelectedDashSource(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        com.google.android.exoplayer2.source.dash.manifest.Representation selectedRepresentation = OfflineSourceUtils.getSelectedRepresentation(dashManifest, streamKey);
        // The second argument is the adaptation set's track type, which is what getAdaptationSetId
        // returns.
        Format loadSampleFormat = com.google.android.exoplayer2.source.dash.DashUtil.loadSampleFormat(createDataSource(cache), OfflineSourceUtils.getAdaptationSetId(dashManifest, streamKey), selectedRepresentation);
        Format format = loadSampleFormat == null ? null : loadSampleFormat.withManifestFormatInfo(selectedRepresentation.format);
        return format == null ? selectedRepresentation.format : format;
    }

    /**
     * Resolves a format from the first stream key, requests a license with it and writes the
     * returned key data to the DRM store. It returns false without writing anything when no format
     * is found; request failures propagate as exceptions.
     */
    private final boolean downloadDrmLicense(DrmConfig drmConfig, DrmDataStore drmDataStore, List<? extends StreamKey> list, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        Format format = createDefaultMediaSource(this.offlineContent.getSourceConfig(), list == null ? null : kotlin.collections.CollectionsKt.firstOrNull(list), cache);
        if (format == null) {
            return false;
        }
        drmDataStore.writeData(DrmLicenseHelper.getKeyRequest(format, drmConfig, this.userAgent));
        return true;
    }

    private final com.google.android.exoplayer2.source.dash.manifest.DashManifest loadDashManifest(SourceConfig sourceConfig, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        // 4 is the manifest data type, as the null-check message below shows.
        Object load = com.google.android.exoplayer2.upstream.ParsingLoadable.load(createDataSource(cache), new BitmovinDashManifestParser(), Uri.parse(sourceConfig.getUrl()), 4);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(load, "load(\n        createDefaultHttpDataSource(cache),\n        BitmovinDashManifestParser(),\n        Uri.parse(url),\n        C.DATA_TYPE_MANIFEST\n    )");
        return (com.google.android.exoplayer2.source.dash.manifest.DashManifest) load;
    }

    private final com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest loadSmoothManifest(SourceConfig sourceConfig, com.google.android.exoplayer2.upstream.cache.Cache cache) throws Exception {
        Object load = com.google.android.exoplayer2.upstream.ParsingLoadable.load(createDataSource(cache), new com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(), Uri.parse(sourceConfig.getUrl()), 4);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(load, "load(\n        createDefaultHttpDataSource(cache),\n        SsManifestParser(),\n        Uri.parse(url),\n        C.DATA_TYPE_MANIFEST\n    )");
        return (com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest) load;
    }

    public final void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    /**
     * Returns false when there is no Widevine config, when the stored license is unlimited, or
     * when no format is found for a first download. Returns true after a release, a refresh or a
     * successful first download. For removed content it returns whether a license existed before
     * the store was cleared.
     */
    public final boolean downloadContent() throws Exception {
        DrmConfig drmConfig = this.offlineContent.getSourceConfig().getDrmConfig(WidevineConfig.UUID);
        if (drmConfig == null) {
            return false;
        }
        TrackStateStore trackStateStore = TrackStateStoreKt.createTrackStateStore(OfflineContentFilesKt.getContentDataFile(this.offlineContent));
        SerializableStreamKey.Deserializer[] deserializers = DownloaderFactory.extractorFactories;
        TrackState[] read = trackStateStore.read(Arrays.copyOf(deserializers, deserializers.length));
        DrmDataStore createDataStore = DrmDataStoreFactory.createDataStore(OfflineContentFilesKt.getDrmFile(this.offlineContent));
        // Read before any clearing, so the empty-track-state branch can still report whether a
        // license existed.
        byte[] readData = createDataStore.readData();
        if (this.checkTrackStates) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(read, "trackStates");
            // No tracks left means the content is gone, so the license data is dropped and nothing
            // is fetched.
            if (read.length == 0) {
                createDataStore.clear();
                return readData != null;
            }
        }
        // Opening the download cache waits until a license fetch needs it, so the clear and
        // release paths never open it.
        kotlin.Lazy<com.google.android.exoplayer2.upstream.cache.Cache> lazy = kotlin.LazyKt.lazy(() -> DownloadCacheProvider.INSTANCE.getCache(OfflineContentFilesKt.getDataFile(this.offlineContent)));
        // An empty byte array counts as no stored license and falls through to a first download.
        if (readData != null && readData.length != 0) {
            // If the returned pair is null, both durations read as null and the license is handled
            // as limited.
            Pair<Long, Long> licenseDuration = DrmLicenseHelper.getLicenseDuration(readData, drmConfig.getLicenseUrl(), this.userAgent);
            Long first = (Long) OfflineSourceUtils.getFirst(licenseDuration);
            Long second = (Long) OfflineSourceUtils.getSecond(licenseDuration);
            // Nothing to do when both license durations are Long.MAX_VALUE
            if (first == null || first.longValue() != Long.MAX_VALUE || second == null || second.longValue() != Long.MAX_VALUE) {
                // A renewable license is released rather than refreshed, and true is returned
                // without downloading a new one.
                if (drmConfig.isLicenseRenewable()) {
                    DrmLicenseHelper.releaseLicense(readData, drmConfig, this.userAgent);
                    return true;
                }
                try {
                    // Lets the checked exception be caught below
                    if (false) {
                        throw (DrmSession.DrmSessionException) null;
                    }
                    // A restore failure is logged and ignored, and a new license is downloaded
                    // either way.
                    DrmLicenseHelper.restoreLicense(readData, drmConfig, this.userAgent);
                } catch (DrmSession.DrmSessionException exception) {
                    OfflineSourceUtils.getLogger().error(DrmLicenseHelper.releaseErrorMessage, exception);
                    exception.printStackTrace();
                }
                // The download result is ignored here, so this branch returns true even when no
                // format was found.
                downloadDrmLicense(drmConfig, createDataStore, this.streamKeys, getCache(lazy));
                return true;
            }
            return false;
        }
        // No stored license, so the fetch result decides the return value.
        return downloadDrmLicense(drmConfig, createDataStore, this.streamKeys, getCache(lazy));
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only Exception is caught and turned into onError; Error subclasses still escape run().
        try {
            boolean downloadContent = downloadContent();
            // Read once into a local so the null check and the call use the same callback.
            DownloadCallback downloadCallback = this.callback;
            if (downloadCallback != null) {
                downloadCallback.onResult(this.offlineContent.getContentID(), downloadContent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            DownloadCallback downloadCallback2 = this.callback;
            if (downloadCallback2 != null) {
                downloadCallback2.onError(this.offlineContent.getContentID(), exception);
            }
        }
    }
}
