/*
 * Wraps ExoPlayer's single-segment representation and adds the availability offset resolved by the
 * manifest parser's buildRepresentation, which creates it whenever the base parser returned a
 * SingleSegmentRepresentation. The offset is only stored and returned, all segment handling stays
 * with the superclass, and C.TIME_UNSET means no offset was found.
 */
package com.bitmovin.player.dash.manifest;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class MultiSegmentRepresentationWithOffset extends Representation.SingleSegmentRepresentation implements HasAvailabilityOffset {

    private final long availabilityOffset;

    public MultiSegmentRepresentationWithOffset(long revisionId, Format format, String baseUrl, SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> inbandEventStreams, String cacheKey, long contentLength, long availabilityOffset) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams, cacheKey, contentLength);
        this.availabilityOffset = availabilityOffset;
    }

    @Override
    public long getAvailabilityOffset() {
        return this.availabilityOffset;
    }
}
