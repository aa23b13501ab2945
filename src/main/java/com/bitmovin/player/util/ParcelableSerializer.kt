/*
 * Lets parcelize store an Any? value as a Parcelable, read back with this object's class loader.
 */
package com.bitmovin.player.util

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler

object ParcelableSerializer : Parceler<Any?> {

    override fun create(parcel: Parcel): Any? = parcel.readParcelable(ParcelableSerializer::class.java.classLoader)

    override fun Any?.write(parcel: Parcel, flags: Int) {
        // A value that is not Parcelable is written as null.
        parcel.writeParcelable(this as? Parcelable, flags)
    }
}
