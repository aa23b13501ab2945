/*
 * Builds pieces of the player's media pipeline. The internal functions are thin wrappers over
 * private helpers further down. These helpers merge media sources, build media items, map source
 * types to manifest request types, wrap sources with period management, wrap data source factories
 * with caches, and seed a bandwidth meter. Download stats are turned into DownloadFinished events.
 * For caching, configureSourceFactory picks a cache in selectDataSourceFactory, then
 * applyCacheToFactories replaces the holder's factories in place with wrapWithCache results.
 */
package com.bitmovin.player.exoplayer.source

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.MediaItem
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.InternalSource
import com.bitmovin.player.core.nullIfInactive
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.preprocess.SlidingBandwidthMeter
import com.bitmovin.player.preprocess.StatsRecordingDataSource
import com.bitmovin.player.preprocess.UriResolver
import com.bitmovin.player.dash.source.BitmovinDashChunkSource
import com.bitmovin.player.dash.source.BitmovinDashMediaSource
import com.bitmovin.player.smoothstreaming.SmoothChunkSourceFactory
import com.bitmovin.player.smoothstreaming.SmoothStreamingMediaSource
import com.bitmovin.player.offline.download.DownloadCacheProvider
import com.bitmovin.player.util.MediaItemFactory
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.util.media.MediaUtils
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

internal fun Double.secondsToMillis(): Int {
    return secondsToMillisInt(this)
}

/**
 * Returns the receiver itself for an empty list; otherwise a MergingMediaSource with the receiver
 * first.
 */
internal fun MediaSource.appendMediaSource(otherMediaSource: List<MediaSource>): MediaSource {
    return concatMediaSources(this, otherMediaSource)
}

/**
 * Returns a media item built from the source and the offline audio tracks of its config.
 */
internal fun InternalSource.createDataSourceFactory(): MediaItem {
    return buildDataSourceFactory(this)
}

internal fun SourceConfig.manifestRequestType(): HttpRequestType {
    return resolveManifestRequestType(this)
}

internal fun MediaSource.createMediaSourceHolder(
    mediaSourceLifecycleListener: MediaSourceLifecycleListener,
    sourceType: SourceType
): PeriodManagedMediaSource {
    return buildMediaSourceHolder(this, mediaSourceLifecycleListener, sourceType)
}

internal fun createChunkMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder,
    chunkSourceFactory: BitmovinDashChunkSource.ChunkSourceFactory
): BitmovinDashMediaSource.Factory {
    return BitmovinDashMediaSource.Factory(chunkSourceFactory, factoryHolder.manifestDataSourceFactory)
}

/**
 * Returns a SmoothStreaming factory: chunks are read through the holder's data factory, the
 * manifest through its manifest factory.
 */
internal fun createProgressiveMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder
): SmoothStreamingMediaSource.Factory {
    return SmoothStreamingMediaSource.Factory(
        SmoothChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        factoryHolder.manifestDataSourceFactory
    )
}

internal fun createDownloadListener(
    eventEmitter: TypedEventEmitter<Event, PrivateEvent>
): StatsRecordingDataSource.Listener {
    // The resolved uri is only set when the data source's upstream is a UriResolver; otherwise it
    // is null.
    return StatsRecordingDataSource.Listener { dataSource, downloadMetric ->
        val uri = (dataSource.upstream as? UriResolver)?.resolve(Uri.parse(downloadMetric.url))?.toString()

        // When nullIfInactive yields null, the event is dropped.
        eventEmitter.nullIfInactive()?.emit(
            SourceEvent.DownloadFinished(
                downloadMetric.requestType,
                downloadMetric.url,
                uri,
                TimeUnits.millisToSeconds(downloadMetric.duration),
                downloadMetric.responseCode,
                downloadMetric.bytesTransferred,
                downloadMetric.isSuccess
            )
        )
    }
}

// Without a cache data sink the cache is only read, never written.
private fun wrapWithCache(
    upstream: DataSource.Factory,
    cache: Cache,
    readOnlyCache: Boolean
): DataSource.Factory {
    // Cached data is read with a FileDataSource, with upstream used for the rest. 5242880 bytes (5
    // MiB) is the sink's fragment size. Flags 0 and a null event listener add no extra behavior.
    return CacheDataSourceFactory(
        cache,
        upstream,
        FileDataSource.Factory(),
        if (readOnlyCache) null else CacheDataSinkFactory(
            cache,
            5242880L
        ),
        0,
        null
    )
}

/**
 * Replaces the holder's factories in place, so factories already read from the holder before this
 * call stay uncached.
 */
internal fun DataSourceFactoryHolder.configureSourceFactory(
    sourceConfig: SourceConfig,
    cache: Cache?
) {
    selectDataSourceFactory(sourceConfig, cache)
}

/**
 * readOnly defaults to false, which the offline path uses so its cache is both read and written.
 */
private fun DataSourceFactoryHolder.applyCacheToFactories(
    cache: Cache,
    readOnly: Boolean = false
) {
    manifestDataSourceFactory = wrapWithCache(manifestDataSourceFactory, cache, readOnly)
    // An absent variant factory stays null.
    variantDataSourceFactory = variantDataSourceFactory?.let { wrapWithCache(it, cache, readOnly) }
    dataDataSourceFactory = wrapWithCache(dataDataSourceFactory, cache, readOnly)
}

internal fun SlidingBandwidthMeter.applyBandwidthConfig(playerConfig: PlayerConfig) {
    applyBandwidthSettings(playerConfig)
}

private fun secondsToMillisInt(seconds: Double): Int {
    // Truncates toward zero, e.g. 1.2345 s gives 1234.5 and then 1234 ms.
    return (seconds * 1000.0).toInt()
}

private fun concatMediaSources(main: MediaSource, others: List<MediaSource>): MediaSource {
    if (others.isEmpty()) {
        return main
    }

    // Sized for main plus all others, with main kept first.
    val allMediaSources: MutableList<MediaSource> = ArrayList(1 + others.size)
    allMediaSources.add(main)
    allMediaSources.addAll(others)

    return MergingMediaSource(*allMediaSources.toTypedArray())
}

private fun buildDataSourceFactory(source: InternalSource): MediaItem {
    return MediaItemFactory.createMediaItem(source, MediaUtils.getOfflineAudioTracks(source.config))
}

private fun resolveManifestRequestType(config: SourceConfig): HttpRequestType {
    // Any other source type maps to Unknown.
    return when (config.type) {
        SourceType.Dash -> HttpRequestType.ManifestDash
        SourceType.Hls -> HttpRequestType.ManifestHlsMaster
        SourceType.Smooth -> HttpRequestType.ManifestSmooth
        else -> HttpRequestType.Unknown
    }
}

private fun buildMediaSourceHolder(
    mediaSource: MediaSource,
    mediaSourceLifecycleListener: MediaSourceLifecycleListener,
    sourceType: SourceType
): PeriodManagedMediaSource {
    // The same listener goes to both the period manager and the wrapping source.
    val periodManager = PeriodManager(mediaSource, mediaSourceLifecycleListener, false)

    return PeriodManagedMediaSource(
        mediaSource,
        periodManager,
        mediaSourceLifecycleListener
    )
}

/**
 * Wraps the data source factories with a cache. Offline sources use the cache of their download
 * directory, other sources use the given cache, if any, without writing to it.
 */
private fun DataSourceFactoryHolder.selectDataSourceFactory(
    sourceConfig: SourceConfig,
    defaultCache: Cache?
) {
    if (sourceConfig is OfflineSourceConfig) {
        // The offline cache is looked up by the config's cache directory and is written to as well
        // as read.
        val offlineCache = DownloadCacheProvider.INSTANCE.getCache(sourceConfig.cacheDirectory)
        applyCacheToFactories(offlineCache)
    } else if (defaultCache != null) {
        applyCacheToFactories(defaultCache, true)
    }
}

private fun SlidingBandwidthMeter.applyBandwidthSettings(playerConfig: PlayerConfig) {
    // A startupBitrate of -1 or lower falls back to 1000000, e.g. -1 gives 1000000 and 500000
    // stays 500000.
    val customBitrate = playerConfig.adaptationConfig.startupBitrate
        .takeIf { it > -1 }?.toLong() ?: 1000000L
    setBitrateEstimate(customBitrate)

    // A weight limit of 0 or below falls back to 2000, which is then passed to addBytes.
    val weight = playerConfig.tweaksConfig.bandwidthEstimateWeightLimit.takeIf { it > 0 }
        ?: 2000
    addBytes(weight)
}
