/*
 * Holds live-stream settings and flattens them into a Parcel and back. Fields are written in a
 * fixed order that the creator reads in the same order: a presence flag and the optional
 * low-latency config, then a count and that many synchronization entries, then two doubles. Any
 * change to one side must be matched on the other.
 */
package com.bitmovin.player.api.live

import android.os.Parcel
import android.os.Parcelable

data class LiveConfig(
    var lowLatencyConfig: LowLatencyConfig? = null,
    var synchronization: List<SynchronizationConfigEntry> = listOf(),
    var liveEdgeOffset: Double = -1.0,
    var minTimeShiftBufferDepth: Double = DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH
) : Parcelable {
    companion object {
        const val DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH = -40.0

        @JvmField
        val CREATOR: Parcelable.Creator<LiveConfig> = object : Parcelable.Creator<LiveConfig> {
            // Each read consumes the next value in the stream, so the argument order mirrors
            // writeToParcel exactly.
            override fun createFromParcel(source: Parcel): LiveConfig {
                return LiveConfig(
                    if (source.readInt() == 0) null else LowLatencyConfig.CREATOR.createFromParcel(source),
                    mutableListOf<SynchronizationConfigEntry>().also { list ->
                        repeat(source.readInt()) {
                            list.add(SynchronizationConfigEntry.CREATOR.createFromParcel(source))
                        }
                    },
                    source.readDouble(),
                    source.readDouble()
                )
            }

            override fun newArray(size: Int): Array<LiveConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * Uses += on the var, which assigns a new list with the entry appended, then returns the
     * created entry.
     */
    fun addSynchronizationEntry(source: String, method: LiveSynchronizationMethod)
        = SynchronizationConfigEntry(source, method).also { synchronization += it }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        lowLatencyConfig.let {
            if (it == null) {
                // Zero marks an absent config, and createFromParcel then skips reading one.
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }

        synchronization.let {
            dest.writeInt(it.size)
            it.forEach { entry -> entry.writeToParcel(dest, flags) }
        }

        dest.writeDouble(liveEdgeOffset)
        dest.writeDouble(minTimeShiftBufferDepth)
    }
}
