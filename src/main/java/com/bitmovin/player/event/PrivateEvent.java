package com.bitmovin.player.event;

/**
 * Base of the events the player's components send each other; they never reach the public
 * listeners.
 */
public abstract class PrivateEvent {
    private long timestamp = System.currentTimeMillis();

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }
}
