package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaStatus

internal fun PlayerState.toPlayerState(
    mediaStatus: MediaStatus?,
    subtitleTrack: SubtitleTrack?,
    audioTrack: AudioTrack?,
    seekTarget: Double?
): PlayerState {
    // A null status means not casting; mute then keeps the previous value.
    return copy(
        isCasting = mediaStatus != null,
        isPlaying = mediaStatus.isPlayingOrBuffering(),
        isStalled = mediaStatus.isBuffering(),
        isPaused = mediaStatus.isIdle(),
        isMuted = mediaStatus?.isMute ?: isMuted,
        isLive = mediaStatus?.mediaInfo.isLive(),
        volume = mediaStatus.getVolumePercent(),
        currentTime = when {
            // duration here is the receiver's previous value, not the one computed below; a
            // pending seek target wins over the reported time.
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

internal val logger = org.slf4j.LoggerFactory.getLogger(CastPlayer::class.java)
