/*
 * Holds the thresholds and playback rate for low-latency synchronization and makes them
 * Parcelable. writeToParcel writes two doubles and then a float, and CREATOR reads them back in
 * that same order into the primary constructor.
 */
package com.bitmovin.player.api.live

import android.os.Parcel
import android.os.Parcelable

data class LowLatencySynchronizationConfig(
    var playbackRateThreshold: Double = DEFAULT_PLAYBACK_RATE_THRESHOLD,

    var seekThreshold: Double = DEFAULT_SEEK_THRESHOLD,

    var playbackRate: Float,
) : Parcelable {

    /**
     * Write order must match the positional reads in createFromParcel, because swapping two writes
     * would silently swap the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(playbackRateThreshold)
        out.writeDouble(seekThreshold)
        out.writeFloat(playbackRate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val DEFAULT_PLAYBACK_RATE_THRESHOLD = 1.0
        const val DEFAULT_SEEK_THRESHOLD = 4.0
        const val DEFAULT_PLAYBACK_RATE_CATCHUP = 1.2f
        const val DEFAULT_PLAYBACK_RATE_FALLBACK = 0.95f

        @JvmField
        val CREATOR = object : Parcelable.Creator<LowLatencySynchronizationConfig> {
            override fun createFromParcel(parcel: Parcel): LowLatencySynchronizationConfig {
                // Arguments are positional, so the first double read becomes playbackRateThreshold
                // and the second becomes seekThreshold.
                return LowLatencySynchronizationConfig(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<LowLatencySynchronizationConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
