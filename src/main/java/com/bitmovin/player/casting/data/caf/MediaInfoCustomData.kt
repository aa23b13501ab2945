package com.bitmovin.player.casting.data.caf

/**
 * Top-level data class for custom data in MediaInfo for SourceConfig.
 */
internal data class MediaInfoCustomData(
    val drm: CafDrmConfig?,
    val metadata: Map<String, String>?,
    val options: CafSourceOptions
)
