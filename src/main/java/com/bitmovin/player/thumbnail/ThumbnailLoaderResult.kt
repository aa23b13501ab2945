/*
 * Holds the outcome of loading a thumbnail: the raw bytes or a source warning.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.SourceEvent

internal sealed class ThumbnailLoaderResult {
    data class Success(val data: ByteArray) : ThumbnailLoaderResult() {
        /**
         * Compares array contents, because data class equality would compare array references.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Success

            return data.contentEquals(other.data)
        }

        override fun hashCode(): Int {
            return data.contentHashCode()
        }
    }

    data class Failure(val warning: SourceEvent.Warning) : ThumbnailLoaderResult()
}
