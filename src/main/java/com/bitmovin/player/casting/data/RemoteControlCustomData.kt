package com.bitmovin.player.casting.data

/**
 * Custom data for the receiver, sent as a CUSTOM_DATA message: type names the data, data holds it.
 */
internal data class RemoteControlCustomData(
    val type: String,
    val data: Any?,
) : RemoteControlData
