package com.bitmovin.player.core;

/**
 * Base of the player's components: start and stop flip the started flag that subclasses check
 * before acting on callbacks.
 */
public abstract class AbstractStartable {
    private volatile boolean started;

    public void start() {
        this.started = true;
    }

    public void stop() {
        this.started = false;
    }

    public final boolean isStarted() {
        return this.started;
    }
}
