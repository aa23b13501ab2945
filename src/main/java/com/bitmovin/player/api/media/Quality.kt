package com.bitmovin.player.api.media

/**
 * The fields shared by audio and video qualities.
 */
interface Quality {
    val id: String
    val label: String?
    val bitrate: Int
    val codec: String?
}
