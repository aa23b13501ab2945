package com.bitmovin.player.api.vr

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Configuration object used to configure the VR playback behaviour of the player.
 */
data class VrConfig(
    /**
     * Type of the VR content. This is set to `VrContentType.None` by default.
     */
    @SerializedName("contentType")
    var vrContentType: VrContentType? = VrContentType.None,
    /**
     * Set to TRUE to enable stereo playback (split screen) for this VR content.
     *
     * Set to FALSE by default.
     */
    @SerializedName("stereo")
    var isStereo: Boolean = false,
    /**
     * The initial viewing direction of 360 content.
     *
     * Defaults to 0.
     */
    @SerializedName("startPosition")
    var startPosition: Double = 0.0,
    /**
     * The time interval in seconds between viewing direction change events.
     *
     * If set to a value greater than 0, a callback event will be provided in this interval with the current viewing
     * direction of the spherical content.
     *
     * Defaults to 0.25.
     */
    @SerializedName("viewingDirectionChangeEventInterval")
    var viewingDirectionChangeEventInterval: Double = 0.25,
    /**
     * The threshold for viewing direction changes to be reported.
     *
     * If set to a value greater than 0, a callback event will be provided only if the size of change of the viewing
     * direction is greater than this threshold.
     *
     * Defaults to 5.
     */
    @SerializedName("viewingDirectionChangeThreshold")
    var viewingDirectionChangeThreshold: Double = 5.0,
    /**
     * The size of the active viewing window within the full 360 degree view for spherical content.
     *
     * Can be used to limit the viewing window to only a part of the full 360 view. For example, a viewing window of
     * 180 x 180 (degrees) provides a 180 degree panorama length horizontally instead of the full 360.
     *
     * Defaults to a viewingWindow of 360 x 180 (degrees).
     */
    @SerializedName("viewingWindow")
    var viewingWindow: VrViewingWindowConfig = VrViewingWindowConfig()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable records the class name ahead of the data and accepts null, so a null
        // vrContentType survives the round trip.
        out.writeParcelable(vrContentType, flags)
        out.writeInt(if (isStereo) 1 else 0)
        out.writeDouble(startPosition)
        out.writeDouble(viewingDirectionChangeEventInterval)
        out.writeDouble(viewingDirectionChangeThreshold)
        // The window is written inline, without a class name, so the reader must call
        // VrViewingWindowConfig.CREATOR directly rather than readParcelable. Its four doubles end
        // this parcel.
        viewingWindow.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VrConfig> {
            override fun createFromParcel(parcel: Parcel): VrConfig {
                // VrConfig's class loader lets readParcelable resolve the VrContentType class
                // named in the parcel. The three doubles are read as startPosition, interval, then
                // threshold, matching the write order.
                return VrConfig(parcel.readParcelable(VrConfig::class.java.classLoader), parcel.readInt() != 0,
                    parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    VrViewingWindowConfig.CREATOR.createFromParcel(parcel))
            }
            override fun newArray(size: Int): Array<VrConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
