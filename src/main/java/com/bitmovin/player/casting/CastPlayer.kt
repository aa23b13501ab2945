/*
 * Forwards player commands to a Google Cast receiver through the remote media client of the
 * currently connected cast session. String-typed commands enter through sendMessage, are ignored
 * until the player is started, and are dispatched to private handlers that post their work to the
 * main thread via mainHandler. Each posted block re-reads the current session and does nothing
 * when no connected session exists. The CastStateTracker supplies the playing and live state that
 * seeks and time shifts depend on. It also emits this class's cast events by delegation and is
 * reset on stop before the base stop runs.
 */
package com.bitmovin.player.casting

import android.os.Handler
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.AbstractStartable
import com.bitmovin.player.core.toLiveOffset
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.event.PrivateEventEmitter
import com.bitmovin.player.casting.runOnMainThread
import com.bitmovin.player.casting.secondsToMillisRounded
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.MediaStatus
import org.json.JSONObject

internal class CastPlayer(
    val castContext: CastContext,
    private val mainHandler: Handler,
    val cafStateConverter: CastStateTracker,
    val castSourcesManager: CastSourcesManager,
    val castSourcesMapper: CastSourcesMapper
) : AbstractStartable(), CastMessagingService, PrivateEventEmitter<PrivateCastEvent> by cafStateConverter {

    override fun disconnect() {}

    override fun isConnected() = CastUtilsKt.getConnectedCastSession(castContext) != null

    override fun sendMessage(type: String?, vararg args: Any?) {
        if (!isStarted) return

        // The first argument carries the payload and must have the type each command casts it to;
        // unknown command types are dropped silently.
        when (type) {
            "setAudio" -> setAudio(args.first() as String?)
            "setSubtitle" -> setSubtitle(args.first() as String?)
            "timeShift" -> timeShift(args.first() as Double)
            "setPlaybackSpeed" -> setPlaybackSpeed(args.first() as Float)
        }
    }

    override fun loadSource(source: Source, startOffset: Double) {
        // Negative start offsets are clamped to zero before conversion to milliseconds, so -3.0
        // seeks to the item's start.
        val startOffsetMillis = startOffset.coerceAtLeast(0.0).secondsToMillisRounded()
        mainHandler.runOnMainThread { castContext.applySeek(source, startOffsetMillis) }
    }

    override fun stop() {
        cafStateConverter.resetState()
        super.stop()
    }

    private fun setAudio(audioTrackId: String?) {
        postTrackSelection(audioTrackId, AudioTrackGetter)
    }

    private fun setSubtitle(subtitleId: String?) {
        postTrackSelection(subtitleId, SubtitleTrackGetter)
    }

    private fun setPlaybackSpeed(speed: Float) {
        mainHandler.runOnMainThread { castContext.applyPlaybackSpeed(speed) }
    }

    private fun timeShift(targetOffset: Double) {
        // Time shifting only applies when the tracked state says the stream is live; requests on
        // other media are ignored.
        if (!cafStateConverter.playerState.isLive) {
            return
        }

        // Positive offsets are converted to live offsets
        val actualOffset = if (targetOffset > 0) {
            targetOffset.toLiveOffset()
        } else {
            targetOffset
        }

        mainHandler.runOnMainThread { castContext.applyTimeShift(actualOffset) }
    }

    private fun postTrackSelection(
        trackId: String?,
        allSelectableTracks: (MediaStatus?) -> List<MediaTrack>
    ) {
        mainHandler.runOnMainThread { castContext.applyTrackSelection(allSelectableTracks, trackId) }
    }

    private fun CastContext.applyTimeShift(targetOffset: Double) {
        val castSession = sessionManager.currentCastSession?.takeIf { it.isConnected }
        val mediaClient = castSession?.remoteMediaClient
        mediaClient?.let {
            // The target is measured from the receiver's approximate end of the live seekable
            // range: with an end of 600000 ms and an offset of -30 s, the seek goes to 570000 ms.
            val seekToPosition = it.approximateLiveSeekableRangeEnd + targetOffset.secondsToMillisRounded()

            val seekOptions = MediaSeekOptions.Builder()
                .setPosition(seekToPosition)
                .setIsSeekToInfinite(targetOffset == 0.0)
                .build()

            mediaClient.seek(seekOptions)
        }
    }

    private fun CastContext.applyPlaybackSpeed(speed: Float) {
        sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient
            ?.setPlaybackRate(speed.toDouble())
    }

    private fun CastContext.applySeek(source: Source, startOffsetMillis: Long) {
        val mediaClient = sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient
            ?: return

        // This is an identity comparison, so a seek on the source that is already active stays
        // within the current queue item.
        if (castSourcesManager.activeSource === source) {
            val seekOptions = MediaSeekOptions.Builder()
                .setPosition(startOffsetMillis)
                .build()

            mediaClient.seek(seekOptions)
        } else {
            // Any other source is reached by jumping to its queue item, and without a mapped item
            // ID the seek is dropped after a warning.
            val itemId = castSourcesMapper.getItemIdForSource(source) ?: run {
                logger.warn("Seeking on the remote player is not possible, as the playlist state is inconsistent")
                return
            }

            // The play state is read before the jump so the result callback can restore it once
            // the receiver answers.
            val isPlaying = cafStateConverter.playerState.isPlaying

            val castResult =
                mediaClient.queueJumpToItem(itemId, startOffsetMillis, JSONObject())
            castResult.setResultCallback { applyPlayPause(isPlaying, mediaClient, it) }
        }
    }

    private fun applyPlayPause(
        isPlaying: Boolean,
        mediaClient: RemoteMediaClient,
        it: RemoteMediaClient.MediaChannelResult
    ) {
        // Runs whatever the jump result was, putting the receiver back into the play state
        // captured before the jump.
        when (isPlaying) {
            true -> {
                mediaClient.play()
            }
            false -> {
                mediaClient.pause()
            }
        }
    }

    private fun CastContext.applyTrackSelection(
        allSelectableTracks: (MediaStatus?) -> List<MediaTrack>,
        trackId: String?
    ) {
        val mediaClient = sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient
            ?: return
        // The getter decides which track type is being replaced: audio tracks for setAudio, text
        // tracks for setSubtitle.
        val trackIds = allSelectableTracks(mediaClient.mediaStatus)
            .map { it.id }

        // Keep the active tracks that are not among the selectable tracks of this type
        val previouslyDisabledTrackIds = mediaClient.mediaStatus?.activeTrackIds?.let {
            it.toMutableList().filter { trackId -> trackId !in trackIds }.toMutableList()
        } ?: mutableListOf()

        // Worked example: active IDs [1, 5], audio IDs [1, 2] and trackId "2" give [5, 2]. A null
        // or non-numeric trackId leaves only [5], which turns off every track of this type.
        trackId?.toLongOrNull()?.let { previouslyDisabledTrackIds.add(it) }

        mediaClient.setActiveMediaTracks(previouslyDisabledTrackIds.toLongArray())
    }
}
