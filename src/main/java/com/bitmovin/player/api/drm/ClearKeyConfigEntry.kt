package com.bitmovin.player.api.drm

import android.os.Parcel
import android.os.Parcelable

/**
 * Provides ClearKey configuration.
 *
 * @property key The ClearKey key.
 * @property kid The optional key id.
 */
data class ClearKeyConfigEntry(
    val key: String,
    val kid: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClearKeyConfigEntry> {
        /**
         * Reads key then kid, matching the order writeToParcel writes them; key must not be null
         * or the !! throws.
         */
        override fun createFromParcel(source: Parcel) = ClearKeyConfigEntry(source.readString()!!, source.readString())

        override fun newArray(size: Int): Array<ClearKeyConfigEntry?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(kid)
    }
}
