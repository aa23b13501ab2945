/*
 * Abstract base for emitted events: each instance stamps its creation time from
 * System.currentTimeMillis, and the final setter lets code replace that timestamp later.
 */
package com.bitmovin.player.api.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Event {
    private long timestamp = System.currentTimeMillis();

    protected Event() {
    }

    // Gives subclasses access to the private constructor.
    public Event(DefaultConstructorMarker marker) {
        this();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

}
