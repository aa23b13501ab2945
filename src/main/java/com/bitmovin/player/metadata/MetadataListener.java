/*
 * A metadata output that also receives a timed variant carrying the metadata's time in seconds.
 */
package com.bitmovin.player.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public interface MetadataListener extends MetadataOutput {
    @Override
    void onMetadata(Metadata metadata);

    void onTimedMetadata(Metadata metadata, double timeSeconds);
}
