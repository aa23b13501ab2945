package com.bitmovin.player.event

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.gson.annotations.SerializedName

/**
 * Media events the cast receiver forwards (see CastCallbackRegistry.eventMappings): a loaded
 * source and added or removed audio and subtitle tracks. As with [PrivateCastEvent], the
 * SerializedName keys are the JSON field names of the receiver's event data.
 */
sealed class MediaEvent : PrivateCastEvent() {
    /**
     * The receiver finished loading the source with the manifest URL [manifest].
     */
    data class SourceLoaded(
        @SerializedName("manifest")
        val manifest: String?
    ) : MediaEvent()

    data class AudioAdded(
        @SerializedName("track")
        val track: AudioTrack?
    ) : MediaEvent()

    data class AudioRemoved(
        @SerializedName("track")
        val track: AudioTrack?
    ) : MediaEvent()

    data class SubtitleAdded(
        @SerializedName("subtitleTrack")
        val subtitleTrack: SubtitleTrack?
    ) : MediaEvent()

    data class SubtitleRemoved(
        @SerializedName("subtitleTrack")
        val subtitleTrack: SubtitleTrack?
    ) : MediaEvent()
}
