package com.bitmovin.player.metadata;

import c.b.b.b.y1.b_2;
import c.b.b.b.y1.g_2;

public interface MetadataListener extends g_2 {
    @Override
    void onMetadata(b_2 metadata);

    /**
     * Like onMetadata, but also receives a time in seconds.
     */
    void onTimedMetadata(b_2 metadata, double timeSeconds);
}
