package com.bitmovin.player.cast.latency;

/**
 * A point that ties a playback position to the local clock time at which it was reached, both in
 * milliseconds; see TimelineExtensionsKt.toPlaybackTime.
 */
public final class ClockReference {
    private final long referencePlaybackTime;
    private final long referenceClockTime;

    public ClockReference(long referencePlaybackTime, long referenceClockTime) {
        this.referencePlaybackTime = referencePlaybackTime;
        this.referenceClockTime = referenceClockTime;
    }

    public long getReferencePlaybackTime() {
        return this.referencePlaybackTime;
    }

    public long getReferenceClockTime() {
        return this.referenceClockTime;
    }
}
