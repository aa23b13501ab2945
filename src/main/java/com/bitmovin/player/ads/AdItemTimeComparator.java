/*
 * Orders scheduled ad items by their schedule times, each resolved against one shared duration
 * that can be changed between sorts. Null items sort before all others, and two nulls compare
 * equal.
 */
package com.bitmovin.player.ads;

import java.util.Comparator;

class AdItemTimeComparator implements Comparator<ScheduledAdItem> {

    private double scheduleTime;

    public AdItemTimeComparator(double scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public double getScheduleTime() {
        return this.scheduleTime;
    }

    @Override
    public int compare(ScheduledAdItem lhs, ScheduledAdItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }

        if (lhs == null) {
            // A null item sorts before any non-null item, so nulls always come first.
            return -1;
        }

        if (rhs == null) {
            return 1;
        }

        // difference of the resolved schedule times, truncated to milliseconds
        return (int)((lhs.resolveScheduleTime(scheduleTime) - rhs.resolveScheduleTime(scheduleTime)) * 1000.0);
    }

    public void setScheduleTime(double scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
}
