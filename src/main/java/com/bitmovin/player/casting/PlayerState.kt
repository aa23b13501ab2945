/*
 * Holds one snapshot of the player's state for casting as an immutable data class of flags,
 * playback metrics, media qualities and tracks. Gson's SerializedName maps the JSON keys, which
 * are named like getter calls such as getVolume, onto the Kotlin properties. Every property has a
 * default, so an instance can be built with no arguments, and nullable quality and track fields
 * stay null when absent.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.google.gson.annotations.SerializedName

// Snapshot of the player's state used for casting.
data class PlayerState (
    val isReady: Boolean = false,
    val isPlaying: Boolean = false,
    val hasEnded: Boolean = false,
    val isMuted: Boolean = false,
    val isStalled: Boolean = false,
    val isLive: Boolean = false,
    @SerializedName("getVolume")
    val volume: Int = 0,
    @SerializedName("getCurrentTime")
    val currentTime: Double = 0.0,
    @SerializedName("getDuration")
    val duration: Double = 0.0,
    @SerializedName("getVersion")
    val version: String = "",
    @SerializedName("getDroppedFrames")
    val droppedFrames: Int = 0,
    @SerializedName("getTotalStalledTime")
    val totalStalledTime: Double = 0.0,
    @SerializedName("getMaxTimeShift")
    val maxTimeShift: Double = 0.0,
    @SerializedName("getTimeShift")
    val timeShift: Double = 0.0,
    @SerializedName("getDownloadedVideoData")
    val downloadedVideoData: VideoQuality? = null,
    @SerializedName("getDownloadedAudioData")
    val downloadedAudioData: AudioQuality? = null,
    @SerializedName("getPlaybackVideoData")
    val playbackVideoData: VideoQuality? = null,
    @SerializedName("getPlaybackAudioData")
    val playbackAudioData: AudioQuality? = null,
    @SerializedName("getSubtitle")
    val subtitle: SubtitleTrack? = null,
    @SerializedName("getAudio")
    val audio: AudioTrack? = null
) {
    /**
     * Returns the hasEnded property; its JVM getter is getHasEnded, so this method does not clash
     * with it.
     */
    fun hasEnded(): Boolean = hasEnded
}
