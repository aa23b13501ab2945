/*
 * Wraps ExoPlayer's multi-segment representation, the kind built for segment lists and templates,
 * and adds the availability offset resolved by buildRepresentation. The value is only stored and
 * returned; C.TIME_UNSET means no level or segment base supplied one.
 */
package com.bitmovin.player.dash.manifest;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class SingleSegmentRepresentationWithOffset extends Representation.MultiSegmentRepresentation implements HasAvailabilityOffset {

    private final long availabilityOffset;

    public SingleSegmentRepresentationWithOffset(long revisionId, Format format, String baseUrl, SegmentBase.MultiSegmentBase segmentBase, List<Descriptor> inbandEventStreams, long availabilityOffset) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        this.availabilityOffset = availabilityOffset;
    }

    @Override
    public long getAvailabilityOffset() {
        return availabilityOffset;
    }
}
