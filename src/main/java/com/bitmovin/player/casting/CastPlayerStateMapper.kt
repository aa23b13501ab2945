package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.p

internal fun PlayerState.toPlayerState(
    mediaStatus: p?,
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
        isMuted = mediaStatus?.M() ?: isMuted,
        isLive = mediaStatus?.z().isLive(),
        volume = mediaStatus.getVolumePercent(),
        currentTime = when {
            // duration here is the receiver's previous value, not the one computed below; a
            // pending seek target wins over the reported time.
            mediaStatus.isIdle() -> duration
            seekTarget != null -> seekTarget
            else -> mediaStatus.getCurrentTime()
        },
        duration = if (mediaStatus?.z().isLive()) Double.POSITIVE_INFINITY else mediaStatus?.z().getDurationSeconds(),
        maxTimeShift = if (mediaStatus?.z().isLive()) mediaStatus.getSeekableDuration() else 0.0,
        timeShift = if (mediaStatus?.z().isLive()) mediaStatus.getLiveDelay() else 0.0,
        subtitle = subtitleTrack ?: subtitle,
        audio = audioTrack ?: audio
    )
}

internal val logger = i.c.c_2.i(CastPlayer::class.java)
