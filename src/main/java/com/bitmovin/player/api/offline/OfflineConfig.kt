package com.bitmovin.player.api.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.android.exoplayer2.scheduler.Requirements

/**
 * The offline configuration.
 */
@Suppress("DEPRECATION")
data class OfflineConfig (
    /**
    * Defines how many downloads can run at the same time.
     */
    var maxSimultaneousDownloads: Int = 3,
    /**
     * Defines how many downloads of segments of each manifest can run at same time.
     */
    var maxSimultaneousSegmentDownloads: Int = 3,
    /**
     * Defines for which [Requirements] downloads can be executed.
     */
    var requirements: Requirements = BitmovinDownloadService.DEFAULT_REQUIREMENTS,
    /**
     * Tweaks for minor behaviors in the offline configuration.
     */
    val tweaksConfig: OfflineTweaksConfig = OfflineTweaksConfig(),
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel: two ints, then requirements, then the tweaks
     * fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(maxSimultaneousDownloads)
        out.writeInt(maxSimultaneousSegmentDownloads)
        out.writeParcelable(requirements, flags)
        // Tweaks are written inline rather than through writeParcelable, so the creator reads them
        // with OfflineTweaksConfig.CREATOR directly.
        tweaksConfig.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineConfig> = object : Parcelable.Creator<OfflineConfig> {
            override fun createFromParcel(parcel: Parcel): OfflineConfig {
                // requirements is non-null when written, so the !! only fails on a parcel this
                // class did not write.
                return OfflineConfig(
                    maxSimultaneousDownloads = parcel.readInt(),
                    maxSimultaneousSegmentDownloads = parcel.readInt(),
                    requirements = parcel.readParcelable(OfflineConfig::class.java.classLoader)!!,
                    tweaksConfig = OfflineTweaksConfig.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<OfflineConfig>(size)
        }
    }
}
