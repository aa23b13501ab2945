/*
 * Pairs a data map with a type tag that defaults to METADATA.
 */
package com.bitmovin.player.casting.data

internal data class MetadataMessage(
    val type: String = "METADATA",
    val data: Map<String, Any?>,
)
