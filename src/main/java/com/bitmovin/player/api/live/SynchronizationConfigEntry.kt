/*
 * Pairs a source string with a LiveSynchronizationMethod and makes the pair Parcelable. The string
 * is written first, then the method writes itself into the same parcel, and CREATOR reads both
 * back in that order.
 */
package com.bitmovin.player.api.live

import android.os.Parcel
import android.os.Parcelable

data class SynchronizationConfigEntry(
    val source: String,

    val method: LiveSynchronizationMethod
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(source)
        // Delegates to the method's own writeToParcel, so its layout must match what
        // LiveSynchronizationMethod.CREATOR reads back.
        method.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SynchronizationConfigEntry> {
            override fun createFromParcel(parcel: Parcel): SynchronizationConfigEntry {
                // The !! throws NullPointerException if the parcel holds null where source is
                // expected.
                return SynchronizationConfigEntry(
                    parcel.readString()!!,
                    LiveSynchronizationMethod.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<SynchronizationConfigEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
