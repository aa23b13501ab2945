/*
 * Defines a configuration of optional labelers for subtitle, audio, video quality and audio
 * quality track lists, parceled through a kotlinx.parcelize Parceler companion. writeToParcel
 * forwards to the companion's write extension, which writes nothing. CREATOR forwards to create,
 * which ignores the parcel and returns a config with every labeler set to null, so labelers do not
 * survive a parcel round trip.
 */
package com.bitmovin.player.api.media

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.api.media.audio.AudioLabeler
import com.bitmovin.player.api.media.audio.quality.AudioQualityLabeler
import com.bitmovin.player.api.media.subtitle.SubtitleLabeler
import com.bitmovin.player.api.media.video.quality.VideoQualityLabeler

import kotlinx.parcelize.Parceler

/**
 * Labeling configuration object to configure custom labels for audio, subtitle and video track lists.
 */
data class LabelingConfig(
    var subtitleLabeler: SubtitleLabeler? = null,
    var audioLabeler: AudioLabeler? = null,
    var videoQualityLabeler: VideoQualityLabeler? = null,
    var audioQualityLabeler: AudioQualityLabeler? = null,
) : Parcelable {

    /**
     * with(Companion) brings the companion's LabelingConfig.write extension into scope so it can
     * be called on this instance.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(Companion) { this@LabelingConfig.write(out, flags) }

    override fun describeContents() = 0

    companion object : Parceler<LabelingConfig> {
        // Labelers are not parceled, so an unparceled config has none set.
        override fun create(parcel: Parcel): LabelingConfig {
            return LabelingConfig()
        }

        /**
         * Writes no bytes, which keeps the parcel in step with create, since create reads none.
         */
        override fun LabelingConfig.write(parcel: Parcel, flags: Int) {
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LabelingConfig> {
            override fun createFromParcel(parcel: Parcel): LabelingConfig {
                // Routes the platform Creator to the Parceler, so both creation paths share one
                // rule.
                return Companion.create(parcel)
            }

            override fun newArray(size: Int): Array<LabelingConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
