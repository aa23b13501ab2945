/*
 * Holds a string array, with equality and hashing based on its contents rather than the array
 * reference.
 */
package com.bitmovin.player.casting.data

internal data class EventForwardingData(
    val eventForwarding: Array<String>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventForwardingData

        if (!eventForwarding.contentEquals(other.eventForwarding)) return false

        return true
    }

    override fun hashCode(): Int {
        // Content-based to stay consistent with equals.
        return eventForwarding.contentHashCode()
    }
}
