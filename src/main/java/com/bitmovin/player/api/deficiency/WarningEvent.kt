package com.bitmovin.player.api.deficiency

/**
 * A warning reported by the player, a source or offline content.
 */
interface WarningEvent {
    val code: WarningCode
    val message: String
}
