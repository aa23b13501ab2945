package com.bitmovin.player.event

/**
 * Private events about the player as a whole.
 */
sealed class PrivatePlayerEvent : PrivateEvent() {
    /**
     * The cast session is ending: the receiver's position can still be read to hand playback back
     * to the local player. CastStopped follows once the session has ended.
     */
    object CastStopping : PrivatePlayerEvent()
}
