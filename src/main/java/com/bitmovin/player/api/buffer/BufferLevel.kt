package com.bitmovin.player.api.buffer

import com.bitmovin.player.api.media.MediaType

/**
 * The buffer level of certain buffer
 *
 * @property level Current buffer filling level in seconds.
 * @property targetLevel Buffer target level in seconds.
 * @property media The streaming media type.
 * @property type The buffer type that is queried.
 */
data class BufferLevel(
    val level: Double = -1.0,
    val targetLevel: Double = -1.0,
    val media: MediaType,
    val type: BufferType
)
