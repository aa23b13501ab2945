package com.bitmovin.player.api.offline

import android.os.Parcel
import android.os.Parcelable

/**
 * Tweakable configurations to change minor behaviors of the offline module.
 *
 * @param shouldAutomaticallyHandleDrmLicenses a flag to enable or disable the automatic handling of DRM licenses
 */
data class OfflineTweaksConfig(
    val shouldAutomaticallyHandleDrmLicenses: Boolean = true
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flag is stored as an int, 1 for true and 0 for false. createFromParcel reads any nonzero
     * value as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (shouldAutomaticallyHandleDrmLicenses) 1 else 0)
    }

    /**
     * Stays consistent with the data-class equals, which compares only this one flag.
     */
    override fun hashCode(): Int {
        return if (shouldAutomaticallyHandleDrmLicenses) 1 else 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineTweaksConfig> = object : Parcelable.Creator<OfflineTweaksConfig> {
            override fun createFromParcel(parcel: Parcel): OfflineTweaksConfig {
                return OfflineTweaksConfig(
                    shouldAutomaticallyHandleDrmLicenses = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<OfflineTweaksConfig>(size)
        }
    }
}
