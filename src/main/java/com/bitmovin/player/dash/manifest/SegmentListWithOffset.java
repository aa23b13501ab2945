/*
 * Segment list that keeps the availability offset in effect when the manifest parser built it. The
 * superclass receives 0 in place of C.TIME_UNSET, while getAvailabilityOffset returns the raw
 * value, so callers can tell an unset offset from an explicit zero.
 */
package com.bitmovin.player.dash.manifest;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class SegmentListWithOffset extends SegmentBase.SegmentList implements HasSegmentAvailabilityOffset {

    private final long availabilityOffset;

    public SegmentListWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments, long availabilityOffset, long timeShiftBufferDepthUs, long periodStartUnixTimeUs) {
        // Example: an unset offset hands 0 to the superclass, while 1 500 000 passes through
        // unchanged.
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, availabilityOffset == C.TIME_UNSET ? 0 : availabilityOffset, mediaSegments, timeShiftBufferDepthUs, periodStartUnixTimeUs);
        this.availabilityOffset = availabilityOffset;
    }

    @Override
    public long getAvailabilityOffset() {
        return this.availabilityOffset;
    }
}
