/*
 * Yields a source's start offset only when it is measured from the start of the timeline, and null
 * for an End or absent reference. For example, offset 30 with Start gives 30.0, and with End gives
 * null. A null options object throws.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.api.source.TimelineReferencePoint;

public final class SourceOptionsUtils {
    public static final Double getStartOffsetIfStart(SourceOptions options) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(options, "<this>");
        double startOffset = options.getStartOffset();
        Double OffsetResult = startOffset;

        TimelineReferencePoint startOffsetTimelineReference = options.getStartOffsetTimelineReference();
        TimelineReferencePoint start = TimelineReferencePoint.Start;
        boolean referenceIsStart = startOffsetTimelineReference == start;

        if(!referenceIsStart) {
            OffsetResult = null;
        }
        return OffsetResult;
    }
}
