/*
 * Supplies thumbnails for one source, either from the source config's explicit thumbnail track or
 * from image streams listed in the HLS master playlist. When the source first loads, the explicit
 * track is loaded, then the current timeline is checked; a player listener rechecks on every
 * timeline change. Both paths end in loadThumbnails, which cancels the previous parse, clears the
 * shared track store and refills it in a coroutine. The thumbnailTrackLoaded flag makes the
 * explicit track take precedence over playlist images. getThumbnail reads that store at the
 * device's current resolution.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.deficiency.DeficiencyReporting
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.exoplayer.TimelineHelper
import com.bitmovin.player.thumbnail.ThumbnailSourceType.ImageMediaPlaylistSource
import com.bitmovin.player.thumbnail.ThumbnailSourceType.WebVttSource
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser
import com.bitmovin.player.thumbnail.imp.ImageStreamInfo
import com.bitmovin.player.thumbnail.imp.ImpTagResult
import com.bitmovin.player.thumbnail.imp.parseImageStreamInfo
import com.bitmovin.player.media.thumbnail.webvtt.WebVttThumbnailTrackParser
import com.bitmovin.player.state.SourceStateStore
import com.bitmovin.player.state.StoreRegistry
import com.bitmovin.player.state.onInitialLoad
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.ResolutionProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class DefaultThumbnailService(
    private val sourceId: String,
    private val sourceConfig: SourceConfig,
    scopeProvider: CoroutineScopeProvider,
    private val store: StoreRegistry,
    private val exoPlayer: ExoPlayerWrapper,
    private val deviceInformationProvider: ResolutionProvider,
    private val deficiencyService: DeficiencyReporting,
    private val thumbnailTimelineStore: ThumbnailTrackStore,
    private val webVttThumbnailTrackParser: WebVttThumbnailTrackParser,
    private val impThumbnailParser: ImageMediaPlaylistParser,
) : ThumbnailSource {
    /**
     * Owned by this service; dispose cancels it, which ends every coroutine launched here.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()
    /**
     * Holds only the most recent parse, so a new load can cancel it.
     */
    private var thumbnailJob: Job? = null
    private var thumbnailTrackLoaded: Boolean = false

    /**
     * Last manifest seen, so a timeline change that keeps the same manifest does not relaunch
     * parsing.
     */
    private var hlsPlaylist: HlsManifest? = null

    private val playerListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateHlsPlaylist(timeline)
        }
    }

    init {
        // The explicit track is loaded first so its flag is set before the HLS check runs, which
        // then skips playlist images.
        store.get(SourceStateStore::class, sourceId).onInitialLoad(scope) {
            loadThumbnailTrack()
            updateHlsPlaylist(exoPlayer.currentTimeline)
        }
        // Registered at construction, so it can fire before the initial-load callback;
        // updateHlsPlaylist checks the loading state itself.
        exoPlayer.addListener(playerListener)
    }

    // Image playlists from the HLS manifest are only used when no explicit thumbnail track was loaded.
    @Suppress("NestedBlockDepth")
    private fun updateHlsPlaylist(timeline: Timeline) {
        if (!thumbnailTrackLoaded && !isUnloaded()) {
            (TimelineHelper.getWindow(timeline, sourceId)?.manifest as? HlsManifest).let { retrievedHlsPlaylist ->
                if (hlsPlaylist != retrievedHlsPlaylist) {
                    if (!thumbnailTrackLoaded) {
                        hlsPlaylist = retrievedHlsPlaylist
                        retrievedHlsPlaylist?.let { maybeLoadImp(it) }
                    }
                }
            }
        }
    }

    private fun maybeLoadImp(retrievedHlsPlaylist: HlsManifest) {
        scope.launch {
            // Keeps only master playlist tags that contain the image stream marker. A tag that
            // yields a warning is reported and dropped, so three tags with one warning give two
            // streams.
            val imageStreams: List<ImageStreamInfo> = retrievedHlsPlaylist.masterPlaylist.tags
                .filter { it.contains("#EXT-X-IMAGE-STREAM-INF") }
                .mapNotNull {
                    when (val parseResult = parseImageStreamInfo(it)) {
                        is ImpTagResult.ImpTagTrackResult -> parseResult.imageStreamInfo
                        is ImpTagResult.ImpTagWarningResult -> {
                            deficiencyService.emitWarning(parseResult.warning)
                            null
                        }
                    }
                }
            val thumbnailSource = ImageMediaPlaylistSource(
                retrievedHlsPlaylist.masterPlaylist.baseUri,
                imageStreams,
            )
            // Checked again because this coroutine may run after the explicit track has already
            // been loaded.
            if (!thumbnailTrackLoaded) {
                loadThumbnails(thumbnailSource)
            }
        }
    }

    private fun loadThumbnails(source: ThumbnailSourceType) {
        // Cancelling and clearing first keeps tracks from two different sources from mixing in the
        // store.
        thumbnailJob?.cancel()
        thumbnailTimelineStore.clear()
        thumbnailJob = scope.launch {
            val tracks = when (source) {
                is WebVttSource -> webVttThumbnailTrackParser.parse(source)
                is ImageMediaPlaylistSource -> impThumbnailParser.parse(source)
                // ThumbnailSourceType is a Java class, so Kotlin cannot see that the two cases
                // above are all there are.
                else -> emptyList()
            }
            // Tracks appear only when parsing finishes; until then getThumbnail reads an empty
            // store.
            thumbnailTimelineStore.addTracks(tracks)
        }
    }

    private fun isUnloaded() = store.get(SourceStateStore::class, sourceId).loadingState.value == LoadingState.Unloaded

    private fun loadThumbnailTrack() {
        // Without a configured track nothing happens here, and HLS images stay allowed.
        sourceConfig.thumbnailTrack?.let {
            if (it.url == null) {
                // The flag stays false, so HLS image playlists may still be used.
                logger.warn("Thumbnail track was provided without an url.")
            } else {
                loadThumbnails(WebVttSource(it.url))
                thumbnailTrackLoaded = true
            }
        }
    }

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
        scope.cancel()
        thumbnailTimelineStore.clear()
    }

    override fun getThumbnail(time: Double): Thumbnail? = thumbnailTimelineStore
        .getThumbnail(
            time,
            deviceInformationProvider.resolution,
        )
}

private val logger = ThumbnailLoggerKt.getLogger()
