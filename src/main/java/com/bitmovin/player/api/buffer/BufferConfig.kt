package com.bitmovin.player.api.buffer

import android.os.Parcel
import android.os.Parcelable

data class BufferConfig(

    /**
     * Buffer configuration for audio and video player buffer.
     *
     * See [BufferMediaTypeConfig] for more details.
     */
    var audioAndVideo: BufferMediaTypeConfig = BufferMediaTypeConfig(),

    /**
     * Buffer threshold (seconds) that needs to be met before first playback is started.
     */
    var startupThreshold: Double = 2.5,

    /**
     * Buffer threshold (seconds) that needs to be met before playback is restarted after
     * either a user initiated seek or after a stall.
     */
    var restartThreshold: Double = 5.0
) : Parcelable {

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<BufferConfig> {
            // Reads in the same order writeToParcel writes: the nested buffer config's fields
            // first, then startupThreshold, then restartThreshold.
            override fun createFromParcel(source: Parcel) = BufferConfig(
                audioAndVideo = BufferMediaTypeConfig.CREATOR.createFromParcel(source),
                startupThreshold = source.readDouble(),
                restartThreshold = source.readDouble()
            )

            override fun newArray(size: Int) = arrayOfNulls<BufferConfig>(size)
        }
    }

    @Suppress("unused")
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested config is written inline, with no type header, so it must be read back
        // through BufferMediaTypeConfig.CREATOR directly.
        audioAndVideo.writeToParcel(parcel, flags)
        parcel.writeDouble(startupThreshold)
        parcel.writeDouble(restartThreshold)
    }
}
