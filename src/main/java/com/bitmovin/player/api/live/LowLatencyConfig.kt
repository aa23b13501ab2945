/*
 * Low-latency tuning made of a target latency plus catch-up and fallback rate configs, parcelled
 * as a double followed by the two nested configs in a fixed order.
 */
package com.bitmovin.player.api.live

import android.os.Parcel
import android.os.Parcelable

data class LowLatencyConfig(
    var targetLatency: Double = 3.0,
    var catchupConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 1.2f),
    var fallbackConfig: LowLatencySynchronizationConfig = LowLatencySynchronizationConfig(playbackRate = 0.95f)
) : Parcelable {
    /**
     * Sets the target latency and a catch-up rate of 1.2, while the fallback keeps its default
     * rate of 0.95.
     */
    constructor(targetLatency: Double) : this(targetLatency, LowLatencySynchronizationConfig(playbackRate = 1.2f))

    companion object CREATOR : Parcelable.Creator<LowLatencyConfig> {
        override fun createFromParcel(source: Parcel) = LowLatencyConfig(
            source.readDouble(),
            LowLatencySynchronizationConfig.CREATOR.createFromParcel(source),
            LowLatencySynchronizationConfig.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<LowLatencyConfig?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(targetLatency)
        // Catch-up must be written before fallback to match the read order in createFromParcel.
        catchupConfig.writeToParcel(dest, flags)
        fallbackConfig.writeToParcel(dest, flags)
    }
}
