package com.bitmovin.player.api.vr

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Limits of the viewing window for spherical content.
 */
data class VrViewingWindowConfig(
    /**
     * Maximum pitch in degrees.
     *
     * Defaults to 90.
     */
    @SerializedName("maxPitch")
    var maxPitch: Double = 90.0,
    /**
     * Maximum yaw in degrees.
     *
     * Defaults to 360.
     */
    @SerializedName("maxYaw")
    var maxYaw: Double = 360.0,
    /**
     * Minimum pitch in degrees.
     *
     * Defaults to -90.
     */
    @SerializedName("minPitch")
    var minPitch: Double = -90.0,
    /**
     * Minimum yaw in degrees.
     *
     * Defaults to 0.
     */
    @SerializedName("minYaw")
    var minYaw: Double = 0.0
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is maxPitch, maxYaw, minPitch, minYaw, matching the constructor parameters that
     * createFromParcel fills by position. All four are doubles, so a mismatch would not fail; it
     * would silently swap limits.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(maxPitch)
        out.writeDouble(maxYaw)
        out.writeDouble(minPitch)
        out.writeDouble(minYaw)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VrViewingWindowConfig> {
            override fun createFromParcel(parcel: Parcel): VrViewingWindowConfig {
                return VrViewingWindowConfig(parcel.readDouble(), parcel.readDouble(),
                    parcel.readDouble(), parcel.readDouble())
            }
            override fun newArray(size: Int): Array<VrViewingWindowConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
