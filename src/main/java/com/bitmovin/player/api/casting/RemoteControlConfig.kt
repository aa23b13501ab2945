package com.bitmovin.player.api.casting

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.json.RemoteControlConfigAdapter
import com.google.gson.annotations.JsonAdapter

/**
 * Gson serializes through RemoteControlConfigAdapter; that format is separate from the Parcel
 * layout below.
 */
@JsonAdapter(RemoteControlConfigAdapter::class)
data class RemoteControlConfig(
    /**
     * Stylesheet for the CAF (Cast Application Framework) Receiver application
     */
    var receiverStylesheetUrl: String? = null,

    /**
     * Custom configuration for the CAF (Cast Application Framework) Receiver application
     */
    var customReceiverConfig: Map<String, String> = mapOf(),

    /**
     * Option to disable cast features
     */
    var isCastEnabled: Boolean = true,

    /**
     * Indicates whether cross-site manifest requests should include stored
     * credentials such as cookies or authorization headers.
     *
     * Setting to true may result in cross-origin requests being blocked unless
     * the "Access-Control-Allow-Credentials" header is present.
     */
    var sendManifestRequestsWithCredentials: Boolean = false,

    /**
     * Indicates whether cross-site segment requests should include stored
     * credentials such as cookies or authorization headers.
     *
     * Setting to true may result in cross-origin requests being blocked unless
     * the "Access-Control-Allow-Credentials" header is present.
     */
    var sendSegmentRequestsWithCredentials: Boolean = false,

    /**
     * Indicates whether cross-site DRM license requests should include
     * stored credentials such as cookies or authorization headers.
     *
     * Setting to true may result in cross-origin requests being blocked unless
     * the "Access-Control-Allow-Credentials" header is present.
     */
    var sendDrmLicenseRequestsWithCredentials: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<RemoteControlConfig> {
            override fun createFromParcel(source: Parcel): RemoteControlConfig {
                // Can be null; writeString and readString keep a null as null.
                val receiverStylesheetUrl = source.readString()
                // Entry count from writeToParcel; it also sizes the map. Zero yields an empty map,
                // and each entry is then read as a key followed by its value.
                val retain = source.readInt()
                val customReceiverConfig = LinkedHashMap<String, String>(retain)

                (0 until retain).forEach { _ ->
                    customReceiverConfig[source.readString()!!] = source.readString()!!
                }

                // Named arguments are evaluated in the order written here, not in declaration
                // order. These four reads therefore have to stay in the order writeToParcel uses.
                return RemoteControlConfig(
                    receiverStylesheetUrl = receiverStylesheetUrl,
                    customReceiverConfig = customReceiverConfig,
                    isCastEnabled = source.readInt() != 0,
                    sendManifestRequestsWithCredentials = source.readInt() != 0,
                    sendSegmentRequestsWithCredentials = source.readInt() != 0,
                    sendDrmLicenseRequestsWithCredentials = source.readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<RemoteControlConfig>(size)
        }
    }

    @Suppress("unused")
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(receiverStylesheetUrl)
        parcel.writeInt(customReceiverConfig.size)
        customReceiverConfig.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        // Booleans go out as 1 or 0 ints after the map entries, and the reader treats any non-zero
        // value as true.
        parcel.writeInt(if(isCastEnabled) 1 else 0)
        parcel.writeInt(if(sendManifestRequestsWithCredentials) 1 else 0)
        parcel.writeInt(if(sendSegmentRequestsWithCredentials) 1 else 0)
        parcel.writeInt(if(sendDrmLicenseRequestsWithCredentials) 1 else 0)
    }
}
