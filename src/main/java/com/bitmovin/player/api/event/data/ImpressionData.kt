package com.bitmovin.player.api.event.data

/**
 * Impression data consisting of version, domain, key and platform.
 */
data class ImpressionData(
    val version: String,
    val domain: String,
    val key: String,
    val platform: String
)
