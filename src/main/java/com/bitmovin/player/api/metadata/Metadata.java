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
}
