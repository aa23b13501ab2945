package com.bitmovin.player.casting.data.caf

import com.bitmovin.player.drm.DrmSystem

/**
 * Configuration data class to encapsulate different DRM systems for CAF receiver.
 */

internal data class CafDrmConfig(
    val protectionSystem: DrmSystem,
    val licenseUrl: String,
    val headers: Map<String, String>?,
    val withCredentials: Boolean,
)
