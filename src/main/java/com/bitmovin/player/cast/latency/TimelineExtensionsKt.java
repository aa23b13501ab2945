package com.bitmovin.player.cast.latency;

public final class TimelineExtensionsKt {
    // Maps a local clock time onto the playback timeline using the given reference point
    public static long toPlaybackTime(ClockReference $this$toPlaybackTime, long localClockTime) {
        // Shifts the reference playback time by the clock time elapsed since the reference. For
        // example, reference playback 5000, reference clock 100000 and local 100250 give 5250.
        return $this$toPlaybackTime.getReferencePlaybackTime() + localClockTime - $this$toPlaybackTime.getReferenceClockTime();
    }
}
