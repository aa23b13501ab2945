package com.bitmovin.player.api.network

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * Configuration for network requests of the player.
 */
@Parcelize
data class NetworkConfig(
    var preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null,
    var preprocessHttpResponseCallback: PreprocessHttpResponseCallback? = null
) : Parcelable {
    /**
     * Callbacks are not parcelled, so only the config's presence survives a round trip.
     */
    companion object : Parceler<NetworkConfig> {
        /**
         * A restored config always has both callbacks null; set them again after unparcelling.
         */
        override fun create(parcel: Parcel): NetworkConfig = NetworkConfig()

        override fun NetworkConfig.write(parcel: Parcel, flags: Int) {
            // Callbacks are not written to the parcel.
        }
    }
}
