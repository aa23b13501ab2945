package com.bitmovin.player.dash.manifest;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

/**
 * A SegmentTemplate that also carries the availability offset current when the template was built.
 * The value is in microseconds, or C.TIME_UNSET when no offset is set.
 */
public class SegmentTemplateWithOffset extends SegmentBase.SegmentTemplate implements com.bitmovin.player.dash.manifest.HasSegmentAvailabilityOffset {

    private final long availabilityOffset;

    /**
     * ExoPlayer adds the availability time offset to the live edge as it is, so an unset offset
     * is handed on as 0 (the value ExoPlayer's own parser gives dynamic manifests).
     */
    public SegmentTemplateWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, long endNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long availabilityOffset, long timeShiftBufferDepthUs, long periodStartUnixTimeUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, endNumber, segmentTimeline, availabilityOffset == com.google.android.exoplayer2.C.TIME_UNSET ? 0 : availabilityOffset, initializationTemplate, mediaTemplate, timeShiftBufferDepthUs, periodStartUnixTimeUs);
        this.availabilityOffset = availabilityOffset;
    }

    @Override
    public long getAvailabilityOffset() {
        return this.availabilityOffset;
    }
}
