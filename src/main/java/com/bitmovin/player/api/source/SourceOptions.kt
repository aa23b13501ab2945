/*
 * Holds a source's start offset and an optional timeline reference point, and parcels them.
 * writeToParcel emits the double, then a presence flag, then the reference only when it is set.
 * CREATOR reads them back in the same order.
 */
package com.bitmovin.player.api.source

import android.os.Parcel
import android.os.Parcelable

data class SourceOptions(
    var startOffset: Double = 0.0,
    var startOffsetTimelineReference: TimelineReferencePoint? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(startOffset)
        // A 0 or 1 flag comes before the optional reference, so the reader can tell whether the
        // reference's fields follow.
        if (startOffsetTimelineReference == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            startOffsetTimelineReference?.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceOptions> = object : Parcelable.Creator<SourceOptions> {
            override fun createFromParcel(parcel: Parcel): SourceOptions {
                return SourceOptions(
                    startOffset = parcel.readDouble(),
                    startOffsetTimelineReference = if (parcel.readInt() == 0) {
                        null
                    } else {
                        TimelineReferencePoint.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<SourceOptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
