package com.bitmovin.player.dash.source;

import c.b.b.b.a2.l;
import c.b.b.b.e0;
import c.b.b.b.m0;
import c.b.b.b.w1.z;

import com.bitmovin.player.dash.manifest.HasAvailabilityOffset;
import com.google.android.exoplayer2.source.dash.i_2;

import java.util.List;

/**
 * Representation holder whose segment availability can be shifted by a representation's
 * availability offset.
 */
class DashRepresentationHolder extends i_2.b_2 {

    protected DashRepresentationHolder(long periodDurationUs, int trackType, com.google.android.exoplayer2.source.dash.l.i_2 representation, boolean enableEventMessageTrack, List<m0> closedCaptionFormats, z playerEmsgTrackOutput) {
        super(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgTrackOutput);
    }

    private DashRepresentationHolder(long periodDurationUs, com.google.android.exoplayer2.source.dash.l.i_2 representation, c.b.b.b.a2.b1.f_2 chunkExtractor, long segmentNumShift, com.google.android.exoplayer2.source.dash.f_2 segmentIndex) {
        super(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
    }

    @Override
    protected DashRepresentationHolder copyWithNewRepresentation(long periodDurationUs, com.google.android.exoplayer2.source.dash.l.i_2 newRepresentation) throws l {
        long newFirstSegmentNumInOldIndex;

        com.google.android.exoplayer2.source.dash.f_2 oldIndex = representation.getIndex();
        com.google.android.exoplayer2.source.dash.f_2 newIndex = newRepresentation.getIndex();
        // With no old index, the null index is kept. A non-explicit or empty old index takes the
        // new index and leaves the shift unchanged.
        if (oldIndex == null) {
            return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, oldIndex);
        } else if (!oldIndex.isExplicit()) {
            return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
        } else {
            int oldSegmentCount = oldIndex.getSegmentCount(periodDurationUs);
            if (oldSegmentCount == 0) {
                return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
            } else {
                long oldFirstSegmentNum = oldIndex.getFirstSegmentNum();
                long oldLastSegmentNum = (oldFirstSegmentNum + oldSegmentCount) - 1;
                long oldIndexEndTimeUs = oldIndex.getTimeUs(oldLastSegmentNum) + oldIndex.getDurationUs(oldLastSegmentNum, periodDurationUs);
                long newFirstSegmentNum = newIndex.getFirstSegmentNum();
                long newIndexStartTimeUs = newIndex.getTimeUs(newFirstSegmentNum);
                long newSegmentNumShift = segmentNumShift;
                if (oldIndexEndTimeUs == newIndexStartTimeUs) {
                    newFirstSegmentNumInOldIndex = oldLastSegmentNum + 1;
                } else {
                    // A gap between the old and the new index means we fell behind the live window.
                    if (oldIndexEndTimeUs < newIndexStartTimeUs) {
                        throw new l();
                    }
                    // Overlap: the new first segment is located inside the old index by its start
                    // time.
                    newFirstSegmentNumInOldIndex = oldIndex.getSegmentNum(newIndexStartTimeUs, periodDurationUs);
                }
                newSegmentNumShift = newSegmentNumShift + (newFirstSegmentNumInOldIndex - newFirstSegmentNum);
                return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, newSegmentNumShift, newIndex);
            }
        }
    }

    @Override
    protected DashRepresentationHolder copyWithNewSegmentIndex(com.google.android.exoplayer2.source.dash.f_2 segmentIndex) {
        return new DashRepresentationHolder(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
    }

    @Override
    public long getFirstAvailableSegmentNum(com.google.android.exoplayer2.source.dash.l.b_2 manifest, int periodIndex, long nowUnixTimeUs) {
        // Only an open-ended index (count -1) with manifest.f set is limited by the current time.
        // The first available segment is the one at now minus the period start minus manifest.f,
        // and never before getFirstSegmentNum.
        if (getSegmentCount() == -1 && manifest.f != -9223372036854775807L) {
            long availabilityStartTimeUs = e0.b(manifest.a);
            long nowTimeInPeriodUs = nowUnixTimeUs - availabilityStartTimeUs;

            com.google.android.exoplayer2.source.dash.l.i_2 currentRepresentation = representation;
            // A set availability offset is added to now, so a positive offset makes segments
            // available earlier.
            if ((currentRepresentation instanceof HasAvailabilityOffset) && ((HasAvailabilityOffset) currentRepresentation).getAvailabilityOffset() != -9223372036854775807L) {
                nowTimeInPeriodUs += ((HasAvailabilityOffset) representation).getAvailabilityOffset();
            }
            return Math.max(getFirstSegmentNum(), getSegmentNum(nowTimeInPeriodUs - e0.b(manifest.d(periodIndex).b) - e0.b(manifest.f)));
        }
        return getFirstSegmentNum();
    }

    @Override
    public long getLastAvailableSegmentNum(com.google.android.exoplayer2.source.dash.l.b_2 manifest, int periodIndex, long nowUnixTimeUs) {
        int segmentCount = getSegmentCount();
        long segmentNum;
        if (segmentCount == -1) {
            long availabilityStartTimeUs = e0.b(manifest.a);
            long nowTimeInPeriodUs = nowUnixTimeUs - availabilityStartTimeUs;

            com.google.android.exoplayer2.source.dash.l.i_2 currentRepresentation = representation;
            if ((currentRepresentation instanceof HasAvailabilityOffset) && ((HasAvailabilityOffset) currentRepresentation).getAvailabilityOffset() != -9223372036854775807L) {
                nowTimeInPeriodUs += ((HasAvailabilityOffset) representation).getAvailabilityOffset();
            }
            segmentNum = getSegmentNum(nowTimeInPeriodUs - (e0.b(manifest.d(periodIndex).b)));
        } else {
            segmentNum = getFirstSegmentNum() + segmentCount;
        }
        return segmentNum - 1;
    }
}
