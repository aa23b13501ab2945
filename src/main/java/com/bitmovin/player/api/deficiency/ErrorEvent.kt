package com.bitmovin.player.api.deficiency

/**
 * An error reported by the player, a source or offline content.
 */
interface ErrorEvent {
    val code: ErrorCode
    val message: String
    val data: Any?
}
