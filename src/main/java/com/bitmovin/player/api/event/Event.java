package com.bitmovin.player.api.event;

import e.y.d.DefaultConstructorMarker;

public abstract class Event {
    /**
     * Set to wall-clock milliseconds when the event is constructed; setTimestamp can overwrite it
     * later.
     */
    private long timestamp = System.currentTimeMillis();

    private Event() {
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
