/*
 * Builds a new PlayerState from a Cast media status by copying the previous state, so anything the
 * status does not determine keeps its earlier value. Live media reports infinite duration, with
 * the seekable duration and live delay as time-shift data. Other media reports zero for both of
 * those. A null status marks the state not ready and keeps the old mute flag, and null track
 * arguments keep the current subtitle and audio.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus

internal fun PlayerState.toPlayerState(
    mediaStatus: MediaStatus?,
    subtitleTrack: SubtitleTrack?,
    audioTrack: AudioTrack?,
    seekTarget: Double?
): PlayerState {
    // Inside copy, a bare duration still names the previous state's value, which is what an idle
    // status reports as its current time.
    return copy(
        isReady = mediaStatus != null,
        isPlaying = mediaStatus.isPlayingOrBuffering(),
        isStalled = mediaStatus.isBuffering(),
        hasEnded = mediaStatus.isIdle(),
        isMuted = mediaStatus?.isMute ?: isMuted,
        isLive = mediaStatus?.mediaInfo.isLive(),
        volume = mediaStatus.getVolumePercent(),
        currentTime = when {
            // The order sets precedence: idle wins first, then a pending seek target beats the
            // receiver's reported time, so seekTarget 42.0 reports 42.0 whatever the status says.
            mediaStatus.isIdle() -> duration
            seekTarget != null -> seekTarget
            else -> mediaStatus.getCurrentTime()
        },
        duration = if (mediaStatus?.mediaInfo.isLive()) Double.POSITIVE_INFINITY else mediaStatus?.mediaInfo.getDurationSeconds(),
        maxTimeShift = if (mediaStatus?.mediaInfo.isLive()) mediaStatus.getSeekableDuration() else 0.0,
        timeShift = if (mediaStatus?.mediaInfo.isLive()) mediaStatus.getLiveDelay() else 0.0,
        subtitle = subtitleTrack ?: subtitle,
        audio = audioTrack ?: audio
    )
}

/**
 * Maps the receiver's media status onto the last player state; a reported time stands in for a
 * pending seek target.
 */
internal object CastPlayerStateMapper {
    fun toPlayerState(
        playerState: PlayerState,
        mediaStatus: MediaStatus?,
        currentSubtitleTrack: SubtitleTrack?,
        currentAudioTrack: AudioTrack?,
        time: Double?,
    ): PlayerState = playerState.toPlayerState(mediaStatus, currentSubtitleTrack, currentAudioTrack, time)
}

// Receiver-style forms of the CastTrackUtils and CastMediaInfo helpers used above.
private fun MediaStatus?.isPlayingOrBuffering() = CastTrackUtils.isPlayingOrBuffering(this)

private fun MediaStatus?.isBuffering() = CastTrackUtils.isBuffering(this)

private fun MediaStatus?.isIdle() = CastTrackUtils.isIdle(this)

private fun MediaStatus?.getVolumePercent() = CastTrackUtils.getVolumePercent(this)

private fun MediaStatus?.getCurrentTime() = CastTrackUtils.getCurrentTime(this)

private fun MediaStatus?.getSeekableDuration() = CastTrackUtils.getSeekableDuration(this)

private fun MediaStatus?.getLiveDelay() = CastTrackUtils.getLiveDelay(this)

private fun MediaInfo?.isLive() = CastMediaInfo.isLive(this)

private fun MediaInfo?.getDurationSeconds() = CastMediaInfo.getDurationSeconds(this)

/**
 * The logger is keyed to CastPlayer and is used by its seek path to report a source with no mapped
 * queue item.
 */
internal val logger = org.slf4j.LoggerFactory.getLogger(CastPlayer::class.java)
