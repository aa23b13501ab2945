package com.bitmovin.player.api.ui

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Configuration object to modify the styling components of the Bitmovin Player.
 *
 * Specifies which style configuration is applied and also allows to customize styling parameters during runtime.
 */
data class StyleConfig(
    /**
     * Flag that indicates whether the UI will be displayed in combination with the player.
     */
    @SerializedName("ux")
    var isUiEnabled: Boolean = true,
    /**
     * Path of the CSS file specifying the base appearance of the player. This can be used for adding custom styling to
     * the player and can also be used to disable the default styling defined by the Bitmovin UI.
     *
     * By default, the internal Bitmovin UI stylesheet will be used.
     */
    @SerializedName("css")
    var playerUiCss: String = "file:///android_asset/bitmovinplayer-ui.css",
    /**
     * Path to custom UI stylesheet extension. Unlike [playerUiCss], this is not meant to be used to customize the
     * entire UI but rather to be "layered" on top of the base UI CSS
     * (either the Bitmovin UI or custom), with the directives being applied on top of the styling already defined by
     * [playerUiCss].
     *
     * Note that the CSS directives in this field have no effect unless the Bitmovin UI is used
     * (i.e. unless [playerUiCss]'s is set to the path of Bitmovin's stylesheet). If custom stylesheet is applied
     * (e.g. by switching off Bitmovin's UI stylesheet), this field will not have any effect.
     *
     * By default, this parameter is NULL, in other words, no custom CSS will be applied.
     */
    @SerializedName("supplemental_css")
    var supplementalPlayerUiCss: String? = null,
    /**
     * Path of the JavaScript file implementing the UI behavior of the player.
     *
     * By default, the internal Bitmovin UI JavaScript will be used.
     */
    @SerializedName("js")
    var playerUiJs: String = "file:///android_asset/bitmovinplayer-ui.js",
    /**
     * Flag for enabling the "hiding first frame" automatism. If "hiding first frame" is enabled, video frames will only
     * be shown after (1) playback has started AND (2) the UI has initialized. This prevents a preview frame at the
     * beginning of a video and then switching to the UI's "playback ready" state. If the player is used without UI, not
     * even the very first frame at playback start is shown without the fading.
     *
     * By default false, i.e. the automatism is switched off.
     */
    @SerializedName("hideFirstFrame")
    var isHideFirstFrame: Boolean = false,
    /**
     * The scaling mode of the video. When playing a video that doesn't match the aspect ratio and size of the player,
     * some kind of scaling needs to be applied. The scaling mode configures the behavior of this scaling. In most
     * cases, the [ScalingMode.Fit] is recommended.
     *
     * By default, the [ScalingMode.Fit] will be used.
     */
    @SerializedName("scalingMode")
    var scalingMode: ScalingMode = ScalingMode.Fit
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so both must change together. A mismatch shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are written as ints, 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (isUiEnabled) 1 else 0)
        out.writeString(playerUiCss)
        out.writeString(supplementalPlayerUiCss)
        out.writeString(playerUiJs)
        out.writeInt(if (isHideFirstFrame) 1 else 0)
        // The enum is stored by name, not ordinal, so reordering ScalingMode constants is
        // harmless. Renaming one makes valueOf throw IllegalArgumentException on parcels that hold
        // the old name.
        out.writeString(scalingMode.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StyleConfig> {
            override fun createFromParcel(parcel: Parcel): StyleConfig {
                // The two non-null paths are asserted with !!. The supplemental CSS is read
                // without an assertion because it may have been written as null.
                return StyleConfig(parcel.readInt() != 0, parcel.readString()!!,
                    parcel.readString(), parcel.readString()!!,
                    parcel.readInt() != 0, ScalingMode.valueOf(parcel.readString()!!))
            }
            override fun newArray(size: Int): Array<StyleConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
