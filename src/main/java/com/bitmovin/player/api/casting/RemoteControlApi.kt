package com.bitmovin.player.api.casting

/**
 * Casting controls of a player: whether a cast device can be used, whether the content plays on
 * one, and starting and stopping casting.
 */
interface RemoteControlApi {
    /**
     * Whether a cast device is available, so casting can be started.
     */
    val isCastAvailable: Boolean

    /**
     * Whether the content currently plays on a cast device.
     */
    val isCasting: Boolean

    /**
     * Starts casting the current content, letting the user pick a cast device.
     */
    fun castVideo()

    /**
     * Stops casting and ends the cast session.
     */
    fun castStop()
}
