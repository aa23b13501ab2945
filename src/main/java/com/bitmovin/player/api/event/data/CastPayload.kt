package com.bitmovin.player.api.event.data

/**
 * Cast command payload object.
 *
 * @property type The type of the cast command, always 'cast'.
 * @property currentTime The current playback time.
 * @property deviceName Optional device name.
 */
data class CastPayload(val currentTime: Double, val deviceName: String?) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    val type = "cast"
}
