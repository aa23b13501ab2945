/*
 * Defines a sealed family of cast event payloads whose fields Gson maps to and from the JSON keys
 * given in each @SerializedName. Every variant extends PrivateEvent. Variants holding arrays
 * override equals and hashCode so that two events compare by array contents.
 */
package com.bitmovin.player.event

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.google.gson.annotations.SerializedName

/**
 * Because the class is sealed, a `when` over all its variants can be exhaustive without an else
 * branch.
 */
sealed class PrivateCastEvent : PrivateEvent() {
    data class PlayerState(
        @SerializedName("playerState")
        val playerState: com.bitmovin.player.casting.PlayerState
    ) : PrivateCastEvent()

    /**
     * Both quality ids are nullable, so either side of the change may be absent in the payload.
     */
    data class RemoteVideoQualityChanged(
        @SerializedName("targetQualityId")
        val targetQualityId: String?,
        @SerializedName("sourceQualityId")
        val sourceQualityId: String?
    ) : PrivateCastEvent()

    data class GetAvailableVideoQualities(
        @SerializedName("videoQualities")
        val videoQualities: Array<VideoQuality>
    ) : PrivateCastEvent() {
        /**
         * A data class compares array properties by reference, so this override compares them
         * element by element instead. For example, two events built from separate arrays holding
         * equal qualities are equal here.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact-class check rejects other variants and null before the unchecked cast
            // below.
            if (other?.javaClass != javaClass) return false

            other as GetAvailableVideoQualities

            if (!videoQualities.contentEquals(other.videoQualities)) return false

            return true
        }

        override fun hashCode(): Int {
            // contentHashCode keeps the hash consistent with the content-based equals, which
            // hash-based collections need.
            return videoQualities.contentHashCode()
        }
    }

    data class RemoteAudioQualityChanged(
        @SerializedName("targetQualityId")
        val targetQualityId: String?,
        @SerializedName("sourceQualityId")
        val sourceQualityId: String?
    ) : PrivateCastEvent()

    data class GetAvailableAudioQualities(
        @SerializedName("audioQualities")
        val audioQualities: Array<AudioQuality>
    ) : PrivateCastEvent() {
        /**
         * Same content-based equality as the video variant, applied to audio qualities.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as GetAvailableAudioQualities

            if (!audioQualities.contentEquals(other.audioQualities)) return false

            return true
        }

        override fun hashCode(): Int {
            return audioQualities.contentHashCode()
        }
    }

    data class GetAvailableAudio(
        @SerializedName("audioTracks")
        val audioTracks: Array<AudioTrack>
    ) : PrivateCastEvent() {
        /**
         * Audio tracks are compared element by element, in order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as GetAvailableAudio

            if (!audioTracks.contentEquals(other.audioTracks)) return false

            return true
        }

        override fun hashCode(): Int {
            return audioTracks.contentHashCode()
        }
    }

    data class GetAvailableSubtitles(
        @SerializedName("subtitleTracks")
        val subtitleTracks: Array<SubtitleTrack>
    ) : PrivateCastEvent() {
        /**
         * Subtitle tracks are compared element by element, in order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as GetAvailableSubtitles

            if (!subtitleTracks.contentEquals(other.subtitleTracks)) return false

            return true
        }

        override fun hashCode(): Int {
            return subtitleTracks.contentHashCode()
        }
    }
}
