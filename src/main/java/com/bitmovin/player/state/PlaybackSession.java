/*
 * Value object for a playback session, identified only by its timestamp, so two sessions made in
 * the same millisecond compare equal.
 */
package com.bitmovin.player.state;

public final class PlaybackSession {
    private final long timestamp;

    public PlaybackSession(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PlaybackSession) && this.timestamp == ((PlaybackSession) obj).timestamp;
    }

    public int hashCode() {
        return Long.hashCode(this.timestamp);
    }

    public String toString() {
        return "PlaybackSession(timestamp=" + this.timestamp + ')';
    }

    /**
     * Mask 1 makes the synthetic constructor discard the passed 0L and use
     * System.currentTimeMillis() instead.
     */
    public PlaybackSession() {
        this(0L, 1, null);
    }

    public PlaybackSession(long timestamp, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? System.currentTimeMillis() : timestamp);
    }
}
