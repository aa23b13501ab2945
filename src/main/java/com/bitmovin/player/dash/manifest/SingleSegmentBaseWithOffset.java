/*
 * Single segment base that records the availability offset, in µs, in effect when the manifest
 * parser built it. Unlike the list and template variants it hands no offset to the superclass, so
 * C.TIME_UNSET is stored and returned as is.
 */
package com.bitmovin.player.dash.manifest;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class SingleSegmentBaseWithOffset extends SegmentBase.SingleSegmentBase implements com.bitmovin.player.dash.manifest.HasSegmentAvailabilityOffset {

    private final long availabilityOffset;

    public SingleSegmentBaseWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength, long availabilityOffset) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
        this.availabilityOffset = availabilityOffset;
    }

    @Override
    public long getAvailabilityOffset() {
        return this.availabilityOffset;
    }
}
