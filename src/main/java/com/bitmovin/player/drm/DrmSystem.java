/*
 * Names the DRM systems. Gson maps each constant to its lowercase serialized name.
 */
package com.bitmovin.player.drm;

import com.google.gson.annotations.SerializedName;

public enum DrmSystem {
    @SerializedName("widevine")
    Widevine,
    @SerializedName("playready")
    Playready,
    @SerializedName("clearkey")
    Clearkey
}
