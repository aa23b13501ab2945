package com.bitmovin.player.core

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException

/**
 * Checks a source before a player attaches it: a source belongs to one player at a time.
 */
object SourceValidator {
    /**
     * @throws IllegalOperationException when the source is already attached to a player.
     */
    @JvmStatic
    fun validate(source: InternalSource) {
        if (source.isAttachedToPlayer) {
            throw IllegalOperationException("Source ${source.id} is already attached to a player")
        }
    }
}
