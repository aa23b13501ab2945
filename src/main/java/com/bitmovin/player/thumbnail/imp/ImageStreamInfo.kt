package com.bitmovin.player.thumbnail.imp

import com.bitmovin.player.util.Resolution

/**
 * One `#EXT-X-IMAGE-STREAM-INF` entry of an HLS master playlist: an image media playlist at [uri]
 * (possibly relative to the master playlist) whose thumbnails have [resolution].
 */
data class ImageStreamInfo(
    val uri: String,
    val bandwidth: Int,
    val codecs: List<String>,
    val resolution: Resolution,
    val name: String?,
    val language: String?,
)
