/*
 * Builds a Cast load request from the player's playlist and sends it to the remote media client,
 * skipping the load when the remote queue already matches unless loading is forced. loadMediaQueue
 * creates a queue item factory up front, then in a coroutine cancels any earlier request, compares
 * queues, builds the queue data and stores the new request in pendingResult. A failed load result
 * clears that stored request. When a SourceLoaded event's manifest equals a configured source URL,
 * each subtitle track of that source is sent to the receiver as an "addSubtitle" message.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.casting.data.EventForwardingData
import com.bitmovin.player.casting.data.callback.CastCallbackRegistry
import com.bitmovin.player.core.PlayerConfigService
import com.bitmovin.player.event.MediaEvent.SourceLoaded
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.TimeUnits
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Handles loading of a new queue of sources into the local player running on the Cast device.
 */
internal class CastMediaLoader(
    private val castMessagingService: CastMessagingService,
    private val configService: PlayerConfigService,
    private val dependencyCreator: ComponentFactory,
    private val scopeProvider: CoroutineScopeProvider,
) {
    /**
     * Holds the most recent load request; it is cancelled before every new load and cleared when a
     * load result reports failure.
     */
    private var pendingResult: PendingResult<RemoteMediaClient.MediaChannelResult>? = null

    private val scope = scopeProvider.createScope("CastMediaLoader")
    private var sessionId: String? = null

    /**
     * The SourceLoaded handler is registered as a typed subscription here at construction, and
     * start adds a second, untyped subscription for the same handler.
     */
    init {
        registerSourceLoadedHandler()
    }

    fun start() {
        subscribeSourceLoaded()
    }

    fun loadMediaQueue(
        castSession: CastSession?,
        playlistConfig: PlaylistConfig,
        remoteControlConfig: RemoteControlConfig,
        autoplay: Boolean,
        startPosition: Double,
        startIndex: Int = 0,
        startTime: Double?,
        forceLoad: Boolean = false,
    ) {
        val mediaQueueItemFactory = dependencyCreator.createPlaylistRemoteControl(
            playlistConfig,
            remoteControlConfig,
        )

        // A null session fails this check through the == true comparison, so nothing is loaded
        // without a connected session.
        if (castSession?.isConnected == true) {
            val config = CastReceiverVersion.V3
            scope.launch {
                // Cancelling the previous request first means that only the newest loadMediaQueue
                // call keeps a stored pending result.
                pendingResult?.cancel()
                pendingResult = null
                sessionId = null
                val remoteMediaClient = castSession.remoteMediaClient

                // The queue comparison is skipped when loading is forced
                val hasEqualMediaQueue = !forceLoad && remoteMediaClient != null && remoteMediaClient.hasEqualMediaQueue(
                    mediaQueueItemFactory,
                    config,
                    dependencyCreator,
                    scopeProvider,
                )

                // A null remote client makes hasEqualMediaQueue false, so this branch is entered,
                // but the inner null check still skips the load.
                if (forceLoad || !hasEqualMediaQueue) {
                    if (remoteMediaClient != null) {
                        // The factory builds the queue for startIndex, which defaults to 0.
                        val mediaQueueItems = mediaQueueItemFactory.buildMediaQueue(config, startIndex)
                        val media = com.google.android.gms.cast.MediaLoadRequestData.Builder()
                            .setQueueData(mediaQueueItems)
                            .setPlaybackRate(startPosition)
                            .setAutoplay(autoplay)
                            .setCustomData(buildEventForwardingData())

                        // startTime is in seconds and becomes rounded milliseconds, so 12.3456 s
                        // is sent as 12346 ms; a null startTime leaves the current time unset.
                        startTime?.let { media.setCurrentTime(TimeUnits.secondsToMillisRounded(it)) }

                        val request = remoteMediaClient.load(media.build())
                        // Only a failed result triggers cleanup, so a successful request stays
                        // stored until the next load cancels it.
                        request.setResultCallback(::clearIfNotPlaying)
                        pendingResult = request
                    }
                }
            }
        }
    }

    /**
     * The manifest is matched against source URLs by exact string equality; only the first
     * matching source is used, and no match sends nothing.
     */
    private fun onSourceLoaded(sourceLoadedEvent: SourceLoaded) {
        configService.playlistConfig.sources
            .firstOrNull { source -> source.config.url == sourceLoadedEvent.manifest }
            ?.also { source -> addSubtitles(source.config.subtitleTracks) }
    }

    private fun addSubtitles(subtitleTracks: List<SubtitleTrack>) {
        // Sends one message per track in list order; an empty list sends nothing.
        subtitleTracks.forEach { subtitle ->
            castMessagingService.sendMessage("addSubtitle", subtitle)
        }
    }

    /**
     * The custom data lists the keys of CastCallbackRegistry.eventMappings and is wrapped as
     * EventForwardingData JSON.
     */
    private fun buildEventForwardingData(): JSONObject {
        val eventData = EventForwardingData(CastCallbackRegistry.eventMappings.keys.toTypedArray())
        return eventData.toJsonObject()
    }

    private fun clearIfNotPlaying(result: RemoteMediaClient.MediaChannelResult) {
        // Comparing with true rather than negating also treats a missing success flag as a
        // failure.
        if (result.status.isSuccess != true) {
            sessionId = null
            pendingResult = null
        }
    }

    private fun subscribeSourceLoaded() {
        castMessagingService.subscribe(::onSourceLoaded)
    }

    private fun registerSourceLoadedHandler() {
        castMessagingService.addTypedSubscription(SourceLoaded::class, ::onSourceLoaded)
    }
}
