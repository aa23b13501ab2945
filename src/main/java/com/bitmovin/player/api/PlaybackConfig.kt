package com.bitmovin.player.api

import android.os.Parcelable
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback
import com.bitmovin.player.util.ParcelableSerializer
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

/**
 * Playback configuration
 */
@Parcelize
data class PlaybackConfig(
    /** Whether playback should start automatically */
    @SerializedName("autoplay")
    var isAutoplayEnabled: Boolean = false,
    /** Whether the player should start muted */
    @SerializedName("muted")
    var isMuted: Boolean = false,
    /** Whether time shifting in live streams is enabled */
    @SerializedName("timeShift")
    var isTimeShiftEnabled: Boolean = true,
    /**
     * List of video codecs in order of priority.
     */
    var videoCodecPriority: List<String> = listOf("av1", "hevc", "hvc", "vp9", "avc"),
    /**
     * List of audio codecs in order of priority.
     */
    var audioCodecPriority: List<String> = listOf("ec-3", "mp4a.a6", "ac-3", "mp4a.a5", "mp4a.40"),
    /**
     * Enable tunneled playback
     */
    @SerializedName("tunneledPlaybackEnabled")
    var isTunneledPlaybackEnabled: Boolean = false,
    /** The configuration for the player's seek mode. @see [SeekMode]. */
    var seekMode: SeekMode = SeekMode.Exact,

    /** Callback deciding whether forced subtitles are shown automatically */
    var forcedSubtitleCallback: @WriteWith<ParcelableSerializer> ForcedSubtitleCallback? = null,
) : Parcelable
