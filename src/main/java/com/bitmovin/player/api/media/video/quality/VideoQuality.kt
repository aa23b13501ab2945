/*
 * An immutable Quality value for video, adding frame rate, width and height to id, bitrate, label
 * and codec.
 */
package com.bitmovin.player.api.media.video.quality

import com.bitmovin.player.api.media.Quality

data class VideoQuality(
        override val id: String,
        override val label: String?,
        override val bitrate: Int,
        override val codec: String?,
        val frameRate: Float,
        val width: Int,
        val height: Int
) : Quality
