package com.bitmovin.player.api.metadata;

import java.util.List;

/**
 * Metadata found in the media, with the time in seconds at which it applies.
 */
public class Metadata {
    /**
     * One piece of metadata: an ID3 frame, an event message, a SCTE message.
     */
    public interface Entry {
    }

    private final List<? extends Entry> entries;
    private final double startTime;

    public Metadata(List<? extends Entry> entries, double startTime) {
        this.entries = entries;
        this.startTime = startTime;
    }

    public int length() {
        return this.entries.size();
    }

    public Entry get(int index) {
        return this.entries.get(index);
    }

    public double getStartTime() {
        return this.startTime;
    }

    /**
     * Two metadata are equal when they hold equal entries in the same order and start at the same
     * time, so the same metadata parsed twice is recognised as a duplicate.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Metadata)) {
            return false;
        }
        Metadata other = (Metadata) obj;
        return Double.compare(startTime, other.startTime) == 0 && java.util.Objects.equals(entries, other.entries);
    }

    @Override
    public int hashCode() {
        return 31 * java.util.Objects.hashCode(entries) + Double.hashCode(startTime);
    }

    @Override
    public String toString() {
        return "Metadata(entries=" + entries + ", startTime=" + startTime + ')';
    }
}
