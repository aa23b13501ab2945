/*
 * Describes a media track role as a scheme URI with an optional value and id. It parcels them as
 * three strings in field order, and the Parcel constructor reads them back in that same order.
 */
package com.bitmovin.player.api.media

import android.os.Parcel
import android.os.Parcelable

data class MediaTrackRole(
    val schemeIdUri: String,
    val value: String? = null,
    val id: String? = null,
) : Parcelable {

    /**
     * A null read for schemeIdUri becomes an empty string through orEmpty, while value and id stay
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schemeIdUri)
        // writeString accepts null, so a nullable value or id comes back as null after a round
        // trip.
        parcel.writeString(value)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaTrackRole> {
            override fun createFromParcel(parcel: Parcel): MediaTrackRole {
                return MediaTrackRole(parcel)
            }

            override fun newArray(size: Int): Array<MediaTrackRole?> {
                return arrayOfNulls(size)
            }
        }
    }
}
