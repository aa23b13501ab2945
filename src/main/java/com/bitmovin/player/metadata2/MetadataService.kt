/*
 * Connects player events to the metadata scheduler of the active playlist source and re-emits its
 * entries as PlayerEvent.Metadata. Seek and TimeShift events pause that scheduler and record the
 * target. The matching Seeked or TimeShifted event then moves the scheduler to the target, or
 * resumes it if no target is pending. Each TimeChanged event dispatches entries up to the player's
 * current offset in a coroutine. Playlist transitions and new playback sessions rebind the
 * listener and clear the ExoPlayer-fed emitter, and dispose undoes all registrations.
 */
package com.bitmovin.player.metadata2

import com.bitmovin.player.PlayerFactory
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ActiveSourceProvider
import com.bitmovin.player.core.InternalSource
import com.bitmovin.player.core.PlayerConfigService
import com.bitmovin.player.state.AppStateReducer
import com.bitmovin.player.state.StoreRegistry
import com.bitmovin.player.cast.latency.LatencyProvider
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.TimeScheduler
import com.bitmovin.player.util.TimeUnits
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MetadataService(
    scopeProvider: CoroutineScopeProvider,
    store: StoreRegistry,
    private val eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    activeSourceProvider: ActiveSourceProvider,
    private val exoPlayer: ExoPlayerWrapper,
    private val configService: PlayerConfigService,
    timeService: LatencyProvider,
) : MetadataSourceBinding {
    // Seek or time shift target, kept until the matching completion event arrives
    private var pendingSeekTime: Double? = null
    /**
     * Registered as an ExoPlayer metadata output in init and removed in dispose; cleared whenever
     * the source or the playback session changes.
     */
    private val sourceListener = TimedMetadataEmitter(
        store = store,
        eventEmitter = eventEmitter,
        timeService = timeService,
        activeSourceProvider = activeSourceProvider,
    )

    /**
     * Runs the session-flow collector and the per-tick dispatch coroutines, so cancelling it in
     * dispose stops both.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()

    init {
        exoPlayer.addMetadataOutput(sourceListener)

        // Every value the session flow emits triggers resetMetadata, so a new session starts with
        // the active scheduler bound to emitMetadata and no leftover emitter state.
        store.get(AppStateReducer::class, null).playbackSession.flow
            .onEach { resetMetadata() }
            .launchIn(scope)

        eventEmitter.on(PlayerEvent.PlaylistTransition::class, this::handlePlaylistTransition)
        eventEmitter.on(PlayerEvent.TimeShifted::class, this::handleTimeShifted)
        eventEmitter.on(PlayerEvent.TimeShift::class, this::handleTimeShift)
        eventEmitter.on(PlayerEvent.Seeked::class, this::handleSeeked)
        eventEmitter.on(PlayerEvent.Seek::class, this::handleSeek)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, this::handlePlaybackFinished)
        eventEmitter.on(PlayerEvent.TimeChanged::class, this::handleTimeChanged)
    }

    /**
     * Pausing while the target is pending keeps the scheduler from dispatching entries at the old
     * position; for example, Seek to 30.0 stores 30.0 and pauses until Seeked arrives.
     */
    private fun setSeekTime(seekTime: Double) {
        pendingSeekTime = seekTime
        getActiveMetadataSource()?.pause()
    }

    // Without a pending target the source just resumes; otherwise it jumps to the target
    private fun syncSeekTime(seekTime: Double?) {
        if (seekTime == null) {
            getActiveMetadataSource()?.resume()
        } else {
            // The target is cleared before the jump, so a second completion event without a new
            // Seek or TimeShift only resumes the scheduler.
            pendingSeekTime = null
            getActiveMetadataSource()?.setCurrentTime(TimeUnits.toMillis(TimeUnits.secondsToMillis(seekTime)))
        }
    }

    private fun emitMetadata(timestamp: Long, metadata: MetadataHolder) {
        eventEmitter.emit(PlayerEvent.Metadata(metadata.metadata, metadata.type))
    }

    private fun handlePlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        getActiveMetadataSource()?.resetTime()
    }

    private fun handlePlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        // Both playlist sources must be InternalSource instances, because the casts throw
        // otherwise; the emitter is cleared after the rebinding.
        switchMetadataSource(
            (event.from as InternalSource).mediaTracks,
            (event.to as InternalSource).mediaTracks,
        )

        sourceListener.clear()
    }

    private fun handleSeek(event: PlayerEvent.Seek) {
        setSeekTime(event.to.time)
    }

    private fun handleSeeked(event: PlayerEvent.Seeked) {
        syncSeekTime(pendingSeekTime)
    }

    private fun handleTimeChanged(event: PlayerEvent.TimeChanged) {
        // With no active source, nothing is dispatched for this tick.
        val metadataSource = getActiveMetadataSource() ?: return
        scope.launch {
            // The scheduler is captured before the launch, so a source switch during the coroutine
            // does not redirect this dispatch.
            metadataSource.dispatchUntil(getOffsetUs(exoPlayer))
        }
    }

    private fun handleTimeShift(event: PlayerEvent.TimeShift) {
        setSeekTime(event.target)
    }

    private fun handleTimeShifted(event: PlayerEvent.TimeShifted) {
        syncSeekTime(pendingSeekTime)
    }

    private fun switchMetadataSource(
        from: TimeScheduler<MetadataHolder>?,
        to: TimeScheduler<MetadataHolder>?,
    ) {
        // The old scheduler is detached and reset before the new one is bound and resumed; a null
        // on either side is skipped, which lets resetMetadata bind only the active scheduler.
        from?.setListener(null)
        from?.resetTime()
        to?.setListener(this::emitMetadata)
        to?.resume()
    }

    private fun resetMetadata() {
        switchMetadataSource(null, getActiveMetadataSource())
        sourceListener.clear()
    }

    private fun getActiveMetadataSource(): TimeScheduler<MetadataHolder>? =
        PlayerFactory.getPlaylistSources(configService.playlistConfig)
            .firstOrNull { it.isActive }?.mediaTracks

    override fun dispose() {
        // Cancelling the scope first stops pending dispatch coroutines before the output and the
        // handlers are unregistered.
        scope.cancel()
        exoPlayer.removeMetadataOutput(sourceListener)
        eventEmitter.off<PlayerEvent.PlaylistTransition>(this::handlePlaylistTransition)
        eventEmitter.off<PlayerEvent.TimeShifted>(this::handleTimeShifted)
        eventEmitter.off<PlayerEvent.TimeShift>(this::handleTimeShift)
        eventEmitter.off<PlayerEvent.Seeked>(this::handleSeeked)
        eventEmitter.off<PlayerEvent.Seek>(this::handleSeek)
        eventEmitter.off<PlayerEvent.PlaybackFinished>(this::handlePlaybackFinished)
        eventEmitter.off<PlayerEvent.TimeChanged>(this::handleTimeChanged)
    }
}
