/*
 * Defines the closed set of source-level events, each a subclass of the sealed SourceEvent, which
 * extends Event, and each carrying the values that describe one change or occurrence. Because the
 * hierarchy is sealed, a `when` expression over SourceEvent can list every subclass and needs no
 * else branch. Gson SerializedName annotations fix the JSON keys, so several Kotlin property names
 * differ from their serialized names.
 */
package com.bitmovin.player.api.event

import com.google.gson.annotations.SerializedName

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.WarningEvent
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.Source

sealed class SourceEvent : Event() {

    /**
     * Fired when the duration of the source changes.
     */
    data class DurationChanged(
        val from: Double,
        val to: Double
    ) : SourceEvent()

    data class Loaded(val source : Source) : SourceEvent()

    data class Load(val source : Source) : SourceEvent()

    /**
     * The code and message properties implement ErrorEvent; data defaults to null, so callers may
     * leave out extra detail.
     */
    data class Error(override val code: SourceErrorCode, override val message: String, override val data: Any? = null) :
            SourceEvent(), ErrorEvent

    data class Warning(override val code: SourceWarningCode, override val message: String) : SourceEvent(),
            WarningEvent

    data class DrmDataParsed(val data: DrmData) : SourceEvent()

    /**
     * Unloaded has no fields and is not a data class, so two instances are equal only when they
     * are the same object.
     */
    class Unloaded : SourceEvent()

    /**
     * The track is serialized under the key "track" rather than "audioTrack".
     */
    data class AudioRemoved(
        @SerializedName("track")
        val audioTrack: AudioTrack,
        val time: Double
    ) : SourceEvent()

    data class AudioAdded(
        @SerializedName("track")
        val audioTrack: AudioTrack,
        val time: Double
    ) : SourceEvent()

    /**
     * The old and new tracks serialize as "sourceAudio" and "targetAudio", and either one may be
     * null.
     */
    data class AudioChanged(
        @SerializedName("sourceAudio")
        val oldAudioTrack: AudioTrack?,
        @SerializedName("targetAudio")
        val newAudioTrack: AudioTrack?
    ) : SourceEvent()

    data class SubtitleChanged(
        @SerializedName("sourceSubtitle")
        val oldSubtitleTrack: SubtitleTrack?,
        @SerializedName("targetSubtitle")
        val newSubtitleTrack: SubtitleTrack?
    ) : SourceEvent()

    data class SubtitleAdded(
        @SerializedName("subtitle")
        val subtitleTrack: SubtitleTrack
    ) : SourceEvent()

    data class SubtitleRemoved(
        @SerializedName("subtitle")
        val subtitleTrack: SubtitleTrack
    ) : SourceEvent()

    /**
     * Both qualities may be null here, unlike in VideoQualityChanged, where both are non-null.
     */
    data class VideoDownloadQualityChanged(
        @SerializedName("sourceQuality")
        val oldVideoQuality: VideoQuality?,
        @SerializedName("targetQuality")
        val newVideoQuality: VideoQuality?
    ) : SourceEvent()

    data class AudioDownloadQualityChanged(
        @SerializedName("sourceQuality")
        val oldAudioQuality: AudioQuality?,
        @SerializedName("targetQuality")
        val newAudioQuality: AudioQuality?
    ) : SourceEvent()

    /**
     * This event uses the same JSON keys as AudioDownloadQualityChanged, so the serialized fields
     * alone do not tell the two apart.
     */
    data class AudioQualityChanged(
        @SerializedName("sourceQuality")
        val oldAudioQuality: AudioQuality?,
        @SerializedName("targetQuality")
        val newAudioQuality: AudioQuality?
    ) : SourceEvent()

    data class VideoQualityChanged(
        @SerializedName("sourceQuality")
        val oldVideoQuality: VideoQuality,
        @SerializedName("targetQuality")
        val newVideoQuality: VideoQuality
    ) : SourceEvent()

    /**
     * isSuccess is stored as its own field and is not computed from httpStatus;
     * lastRedirectLocation may be null.
     */
    data class DownloadFinished(
        val downloadType: HttpRequestType,
        val url: String,
        val lastRedirectLocation: String?,
        val downloadTime: Double,
        val httpStatus: Int,
        val size: Long,
        val isSuccess: Boolean
    ) : SourceEvent()

    /**
     * type is a free-form String, not an enum.
     */
    data class MetadataParsed(
        val metadata: Metadata,
        val type: String
    ) : SourceEvent()
}
