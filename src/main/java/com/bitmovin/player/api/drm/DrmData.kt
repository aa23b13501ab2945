/*
 * Pairs raw DRM bytes with their type, and overrides equality and hashing so that the byte array
 * counts by its content.
 */
package com.bitmovin.player.api.drm

/**
 * Raw DRM data of the given [type].
 */
data class DrmData(val data: ByteArray, val type: Type) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DrmData

        // Array equals compares references, so contentEquals is needed for a byte-by-byte
        // comparison.
        if (!data.contentEquals(other.data)) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    enum class Type {
        PsshBox
    }
}
