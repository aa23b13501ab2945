/*
 * Keeps a PlayerState that mirrors playback on the Cast device by listening to its
 * RemoteMediaClient, and re-emits that state as private cast events. attach sets a flag and
 * subscribes to the public CastStarted and CastStopped events. It then registers a 500 ms progress
 * listener and a status callback on the current session's client from the main thread, and detach
 * undoes these steps. Status updates emit the available audio and subtitle tracks plus the merged
 * state, and progress updates merge only the time. CastStopped resets the state and the playlist
 * aggregator. The listener methods delegate to the injected emitter.
 */
package com.bitmovin.player.casting

import android.os.Handler
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.PrivateEventEmitter
import com.bitmovin.player.event.PrivateEventListener
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.casting.runOnMainThread
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import repackaged.media.player.core.util.Log
import kotlin.reflect.KClass

/**
 * Tracks the state of the player on the Cast device.
 *
 * Throughout this file, the RemoteMediaClient – which represents the player on the Cast device – is called the "client".
 */
internal class CastStateTracker(
    val castContext: CastContext,
    val playlistStateAggregator: CastMediaClientListener,
    val eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    private val publicEventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    private val mainHandler: Handler,
) : PrivateEventEmitter<PrivateCastEvent> {
    /**
     * This is the same object as eventEmitter, viewed as a private cast emitter so that the
     * overridden listener methods below can forward to it.
     */
    private val privateEventSource = eventEmitter as PrivateEventEmitter<PrivateCastEvent>

    /**
     * Every remote callback and the CastStarted handler check this flag, and detach clears it
     * before unregistering, so callbacks that arrive late are dropped.
     */
    private var attached = false

    /**
     * The state is replaced as a whole by the mapper rather than mutated in place.
     */
    var playerState: PlayerState = PlayerState()
        private set

    /**
     * The progress is given in milliseconds; the second callback argument is ignored.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, _ ->
        onProgressUpdated(progressMs = progressMs)
    }

    private val mediaClientCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            if (!attached) return
            val client = castContext.getRemoteMediaClient()

            // The aggregator is told about the client even when it is null, before the null check
            // returns.
            playlistStateAggregator.onMediaClientChanged(client)
            if (client == null) return

            val audioTracks = client.getAudioTracks()
            eventEmitter.emit(PrivateCastEvent.GetAvailableAudio(audioTracks.toTypedArray()))

            val subtitleTracks = client.getSubtitleTracks()
            eventEmitter.emit(PrivateCastEvent.GetAvailableSubtitles(subtitleTracks.toTypedArray()))

            // The selected tracks are looked up in the lists fetched just above, so the emitted
            // state and the emitted track lists come from the same status.
            updatePlayerState(
                client = client,
                currentSubtitleTrack = CastTrackUtils.findSubtitleTrack(client.mediaStatus, subtitleTracks),
                currentAudioTrack = CastTrackUtils.findAudioTrack(client.mediaStatus, audioTracks),
            )
            eventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
        }

        // Queue changes only update the aggregator; no player state is emitted.
        override fun onQueueStatusUpdated() {
            if (!attached) return
            val client = castContext.getRemoteMediaClient()

            playlistStateAggregator.onMediaClientChanged(client)
        }
    }

    private fun onCastStarted(event: PlayerEvent.CastStarted) {
        if (!attached) return

        val client = castContext.getRemoteMediaClient()
        if (client != null) {
            // Removing before adding keeps each listener registered once, even when attach already
            // added it to this same client.
            client.removeProgressListener(progressListener)
            client.unregisterCallback(mediaClientCallback)

            client.addProgressListener(progressListener, PROGRESS_REPORT_INTERVAL_MS)
            client.registerCallback(mediaClientCallback)

            playlistStateAggregator.onMediaClientChanged(client)
        } else {
            Log.warning("BitmovinCastSetup", "Could not attach listeners")
        }
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        resetState()
    }

    private fun onProgressUpdated(progressMs: Long) {
        // Progress that arrives while detached, or while there is no client, is ignored.
        val client = if (!attached) null else castContext.getRemoteMediaClient()
        if (client != null) {
            updatePlayerState(
                client = client,
                time = TimeUnits.millisToSeconds(progressMs),
            )
            eventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
        }
    }

    /**
     * The previous state and the client's mediaStatus go to CastPlayerStateMapper. Progress
     * updates supply only time, and status updates supply only the tracks.
     */
    fun updatePlayerState(
        client: RemoteMediaClient,
        time: Double? = null,
        currentSubtitleTrack: SubtitleTrack? = null,
        currentAudioTrack: AudioTrack? = null,
    ) {
        synchronized(playerState) {
            playerState = CastPlayerStateMapper.toPlayerState(
                playerState = playerState,
                mediaStatus = client.mediaStatus,
                currentSubtitleTrack = currentSubtitleTrack,
                currentAudioTrack = currentAudioTrack,
                time = time,
            )
        }
    }

    override fun <E : PrivateCastEvent> addTypedListener(
        eventClass: Class<E>,
        eventListener: PrivateEventListener<E>,
    ) {
        privateEventSource.addTypedListener(eventClass, eventListener)
    }

    override fun <E : PrivateCastEvent> addTypedSubscription(eventClass: KClass<E>, action: (E) -> Unit) {
        privateEventSource.addTypedSubscription(eventClass, action)
    }

    override fun <E : PrivateCastEvent> addListener(eventListener: PrivateEventListener<E>) {
        privateEventSource.addListener(eventListener)
    }

    override fun <E : PrivateCastEvent> subscribe(action: (E) -> Unit) {
        privateEventSource.subscribe(action)
    }

    /**
     * The playlist aggregator is reset along with the player state, so both start empty for the
     * next session.
     */
    fun resetState() {
        synchronized(playerState) {
            playerState = PlayerState()
            playlistStateAggregator.reset()
        }
    }

    fun attach() {
        attached = true
        publicEventEmitter.on(PlayerEvent.CastStarted::class, ::onCastStarted)
        publicEventEmitter.on(PlayerEvent.CastStopped::class, ::onCastStopped)
        // Remote listener registration is posted through the main handler, and detach does the
        // same for removal.
        mainHandler.runOnMainThread { attachRemoteListeners() }
    }

    fun detach() {
        attached = false
        // The handlers are removed by the same function references that attach used to subscribe
        // them.
        publicEventEmitter.off(::onCastStarted)
        publicEventEmitter.off(::onCastStopped)
        mainHandler.runOnMainThread { detachRemoteListeners() }
    }

    private fun attachRemoteListeners() {
        // With no current session, nothing is registered here; onCastStarted registers the
        // listeners once a client exists.
        val client = castContext.sessionManager.currentCastSession?.remoteMediaClient
        if (client != null) {
            client.addProgressListener(progressListener, PROGRESS_REPORT_INTERVAL_MS)
            client.registerCallback(mediaClientCallback)
        }
    }

    private fun detachRemoteListeners() {
        val client = castContext.sessionManager.currentCastSession?.remoteMediaClient
        if (client != null) {
            client.removeProgressListener(progressListener)
            client.unregisterCallback(mediaClientCallback)
        }
    }

    companion object {
        /**
         * This is the interval passed to addProgressListener, so progress and state events arrive
         * about every half second.
         */
        private const val PROGRESS_REPORT_INTERVAL_MS = 500L
    }
}
