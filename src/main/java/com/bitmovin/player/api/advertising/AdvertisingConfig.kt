/*
 * Holds the ad settings (the ad schedule, companion ad containers and two callbacks) and defines
 * how they cross JSON and Parcel boundaries. A custom adapter (de)serializes the schedule. The
 * companion containers are transient, so Gson skips them, and they are never written to a parcel.
 * The Parceler writes the schedule first and then the two callbacks, and create reads them back in
 * that same order.
 */
package com.bitmovin.player.api.advertising

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.AdvertisingScheduleAdapter
import com.google.gson.annotations.JsonAdapter
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * General advertising configuration.
 *
 * @property schedule List of ads
 * @property companionAdContainers Companion ad containers
 * @property adsManagerAvailableCallback Callback for listening to the availability of an AdsManager
 * @property beforeInitialization Callback invoked before initialization
 */
@Parcelize
data class AdvertisingConfig(
    // JSON adapter for (de)serialization of the schedule
    @JsonAdapter(AdvertisingScheduleAdapter::class)
    val schedule: List<AdItem> = listOf(),
    @Transient
    val companionAdContainers: List<CompanionAdContainer>? = null,
    var adsManagerAvailableCallback: AdsManagerAvailableCallback? = null,
    var beforeInitialization: BeforeInitializationCallback? = null
) : Parcelable {
    constructor(companionAdContainers: List<CompanionAdContainer>? = null, vararg adItems: AdItem) : this(
        adItems.toList(),
        companionAdContainers
    )

    /**
     * Passes null for companion containers, so the vararg ads alone become the schedule.
     */
    constructor(vararg adItems: AdItem) : this(null, *adItems)

    companion object : Parceler<AdvertisingConfig> {
        override fun AdvertisingConfig.write(parcel: Parcel, flags: Int) {
            parcel.writeTypedArray(schedule.toTypedArray(), flags)
            // A callback that is not Parcelable is written as null, so it comes back null after
            // unparceling.
            parcel.writeParcelable(adsManagerAvailableCallback as? Parcelable, flags)
            parcel.writeParcelable(beforeInitialization as? Parcelable, flags)
        }

        // A missing schedule array yields an empty list, and companion containers always come back
        // null because they are never written.
        override fun create(parcel: Parcel) = AdvertisingConfig(
            parcel.createTypedArray(AdItem.CREATOR)?.toList() ?: listOf(),
            null,
            parcel.readParcelable<Parcelable>(AdsManagerAvailableCallback::class.java.classLoader) as AdsManagerAvailableCallback?,
            parcel.readParcelable<Parcelable>(BeforeInitializationCallback::class.java.classLoader) as BeforeInitializationCallback?
        )
    }
}
