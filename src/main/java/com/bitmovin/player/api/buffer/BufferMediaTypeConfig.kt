/*
 * Makes the forward buffer duration Parcelable by writing one double and reading it back through
 * CREATOR. BufferConfig writes these bytes inline ahead of its own thresholds, so any layout
 * change here shifts how BufferConfig reads its thresholds.
 */
package com.bitmovin.player.api.buffer

import android.os.Parcel
import android.os.Parcelable

data class BufferMediaTypeConfig(
    /**
     * Forward buffer duration during playback that will be kept after playing
     * buffered media. (in seconds)
     */
    var forwardDuration: Double = 50.0
) : Parcelable {

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<BufferMediaTypeConfig> {
            override fun createFromParcel(source: Parcel) = BufferMediaTypeConfig(
                source.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<BufferMediaTypeConfig>(size)
        }
    }

    @Suppress("unused")
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this same single double, so both must change together.
        parcel.writeDouble(forwardDuration)
    }
}
