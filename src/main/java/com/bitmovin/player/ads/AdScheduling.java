package com.bitmovin.player.ads;

/**
 * Decides when a scheduled ad item is loaded and when it is played, from the current playback
 * time and the duration its position is resolved against.
 */
final class AdScheduling {
    /**
     * Ads are loaded this many seconds before their schedule time, so they are ready when it comes.
     */
    static final double LOAD_AHEAD_SECONDS = 10.0;

    private AdScheduling() {
    }

    /**
     * @return true once the playback time is within {@link #LOAD_AHEAD_SECONDS} of the item's
     * schedule time, or past it.
     */
    static boolean isDueForLoading(ScheduledAdItem scheduledAdItem, double currentTime, double schedulingRange) {
        return scheduledAdItem.resolveScheduleTime(schedulingRange) - LOAD_AHEAD_SECONDS <= currentTime;
    }

    /**
     * @return true once the playback time has reached the item's schedule time.
     */
    static boolean isDueForPlayback(ScheduledAdItem scheduledAdItem, double currentTime, double schedulingRange) {
        return scheduledAdItem.resolveScheduleTime(schedulingRange) <= currentTime;
    }
}
