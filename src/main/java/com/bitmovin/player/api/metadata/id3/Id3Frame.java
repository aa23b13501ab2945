package com.bitmovin.player.api.metadata.id3;

import com.bitmovin.player.api.metadata.Metadata;

/**
 * Base class of the ID3 frames found in the media, identified by their four-letter frame id.
 */
public abstract class Id3Frame implements Metadata.Entry {
    private final String id;

    public Id3Frame(String id) {
        this.id = id;
    }

    /** The ID3 frame id, e.g. "TIT2" or "PRIV". */
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
