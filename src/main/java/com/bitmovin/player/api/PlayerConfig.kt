/*
 * Holds every player sub-setting in one object that can travel as JSON or through an Android
 * Parcel. Gson maps each field to the JSON key in its SerializedName. Since networkConfig is
 * marked Transient, Gson skips it by default. The Parcel path is written by hand: writeToParcel
 * emits the key and then each sub-config in a fixed order, and CREATOR reads them back in that
 * same order.
 */
package com.bitmovin.player.api

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Player config
 *
 * Use this to define the configuration of a player.
 */
data class PlayerConfig(
        val key: String? = null,
        @SerializedName("style") var styleConfig: StyleConfig = StyleConfig(),
        @SerializedName("playback") var playbackConfig: PlaybackConfig = PlaybackConfig(),
        @SerializedName("licensing") var licensingConfig: LicensingConfig = LicensingConfig(),
        @SerializedName("advertising") var advertisingConfig: AdvertisingConfig = AdvertisingConfig(),
        @SerializedName("remotecontrol") var remoteControlConfig: RemoteControlConfig = RemoteControlConfig(),
        @SerializedName("adaptation") var adaptationConfig: AdaptationConfig = AdaptationConfig(),
        @SerializedName("network") @Transient var networkConfig: NetworkConfig = NetworkConfig(),
        @SerializedName("live") var liveConfig: LiveConfig = LiveConfig(),
        @SerializedName("tweaks") var tweaksConfig: TweaksConfig = TweaksConfig(),
        @SerializedName("buffer") var bufferConfig: BufferConfig = BufferConfig()

) : Parcelable {

    /**
     * Passes the key and a fresh StyleConfig to the primary constructor, so every other sub-config
     * takes its default value.
     */
    constructor(key: String) : this(key, StyleConfig())

    /**
     * The order of writes here is the wire format, and createFromParcel must mirror it. Adding,
     * removing or moving a field on one side only would shift every later read. A null key is
     * still written, and it reads back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        styleConfig.writeToParcel(out, flags)
        playbackConfig.writeToParcel(out, flags)
        licensingConfig.writeToParcel(out, flags)
        advertisingConfig.writeToParcel(out, flags)
        remoteControlConfig.writeToParcel(out, flags)
        adaptationConfig.writeToParcel(out, flags)
        // networkConfig is kept across a Parcel even though Gson leaves it out of JSON.
        networkConfig.writeToParcel(out, flags)
        liveConfig.writeToParcel(out, flags)
        tweaksConfig.writeToParcel(out, flags)
        bufferConfig.writeToParcel(out, flags)
    }

    /**
     * Zero reports that no special objects, such as file descriptors, are in the parceled
     * contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerConfig> {
        override fun createFromParcel(parcel: Parcel): PlayerConfig {
            // Each sub-creator reads only its own bytes from the shared parcel, so the reads must
            // match the order in writeToParcel.
            return PlayerConfig(
                    key = parcel.readString(),
                    styleConfig = StyleConfig.CREATOR.createFromParcel(parcel),
                    playbackConfig = parcelableCreator<PlaybackConfig>().createFromParcel(parcel),
                    licensingConfig = parcelableCreator<LicensingConfig>().createFromParcel(parcel),
                    advertisingConfig = parcelableCreator<AdvertisingConfig>().createFromParcel(parcel),
                    remoteControlConfig = RemoteControlConfig.CREATOR.createFromParcel(parcel),
                    adaptationConfig = AdaptationConfig.CREATOR.createFromParcel(parcel),
                    networkConfig = parcelableCreator<NetworkConfig>().createFromParcel(parcel),
                    liveConfig = LiveConfig.CREATOR.createFromParcel(parcel),
                    tweaksConfig = TweaksConfig.CREATOR.createFromParcel(parcel),
                    bufferConfig = BufferConfig.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as the Creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<PlayerConfig?> {
            return arrayOfNulls(size)
        }
    }

}
