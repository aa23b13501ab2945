/*
 * Immutable value pairing a duration in seconds with a live flag. Equality and hashing cover both
 * fields, so two holders match only when the duration and the flag both agree.
 */
package com.bitmovin.player.cast.latency;

final class DurationHolder {
    private final boolean isLive;
    private final double duration;

    public DurationHolder(double duration, boolean isLive) {
        this.duration = duration;
        this.isLive = isLive;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final boolean isLive() {
        return this.isLive;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DurationHolder)) {
            return false;
        } else {
            DurationHolder durationHolder = (DurationHolder) object;
            // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, which keeps
            // equals consistent with Double.hashCode below.
            return Double.compare(this.duration, durationHolder.duration) != 0 ? false : this.isLive == durationHolder.isLive;
        }
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.duration);
        result *= 31;
        return result + (this.isLive ? 1 : 0);
    }

    @Override
    public String toString() {
        return "DurationHolder(duration=" + this.duration + ", isLive=" + this.isLive + ")";
    }
}
