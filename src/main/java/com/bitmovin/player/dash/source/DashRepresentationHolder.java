/*
 * Representation holder that computes which live segments are available from the manifest and
 * period of the chunk source it is linked to, adding the representation's availability offset when
 * it has one. Copies made on manifest or index updates keep the extractor and recompute the
 * segment number shift, so segment numbers run on across index changes. The copies start without a
 * chunk source link, which BitmovinDashChunkSource sets again; without a link the availability
 * methods defer to the superclass.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

import com.bitmovin.player.dash.manifest.HasAvailabilityOffset;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;

import java.util.List;

class DashRepresentationHolder extends DefaultDashChunkSource.RepresentationHolder {

    /**
     * The chunk source whose current manifest and period this holder's availability is computed
     * from; set by BitmovinDashChunkSource.
     */
    DefaultDashChunkSource chunkSource;

    protected DashRepresentationHolder(long periodDurationUs, int trackType, com.google.android.exoplayer2.source.dash.manifest.Representation representation, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput playerEmsgTrackOutput) {
        // The extractor comes from the bundled factory using the track type and format; the shift
        // starts at 0 and the index is the representation's own.
        super(periodDurationUs, representation, com.google.android.exoplayer2.source.chunk.BundledChunkExtractor.FACTORY.createProgressiveMediaExtractor(trackType, representation.format, enableEventMessageTrack, closedCaptionFormats, playerEmsgTrackOutput), 0, representation.getIndex());
    }

    private DashRepresentationHolder(long periodDurationUs, com.google.android.exoplayer2.source.dash.manifest.Representation representation, com.google.android.exoplayer2.source.chunk.ChunkExtractor chunkExtractor, long segmentNumShift, com.google.android.exoplayer2.source.dash.DashSegmentIndex segmentIndex) {
        super(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
    }

    @Override
    public DashRepresentationHolder copyWithNewRepresentation(long periodDurationUs, com.google.android.exoplayer2.source.dash.manifest.Representation newRepresentation) throws BehindLiveWindowException {
        long newFirstSegmentNumInOldIndex;

        com.google.android.exoplayer2.source.dash.DashSegmentIndex oldIndex = representation.getIndex();
        com.google.android.exoplayer2.source.dash.DashSegmentIndex newIndex = newRepresentation.getIndex();
        if (oldIndex == null) {
            return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, oldIndex);
        } else if (!oldIndex.isExplicit()) {
            return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
        } else {
            long oldSegmentCount = oldIndex.getSegmentCount(periodDurationUs);
            if (oldSegmentCount == 0) {
                return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
            } else {
                long oldFirstSegmentNum = oldIndex.getFirstSegmentNum();
                long oldLastSegmentNum = (oldFirstSegmentNum + oldSegmentCount) - 1;
                // End time of the old index is the start of its last segment plus that segment's
                // duration.
                long oldIndexEndTimeUs = oldIndex.getTimeUs(oldLastSegmentNum) + oldIndex.getDurationUs(oldLastSegmentNum, periodDurationUs);
                long newFirstSegmentNum = newIndex.getFirstSegmentNum();
                long newIndexStartTimeUs = newIndex.getTimeUs(newFirstSegmentNum);
                long newSegmentNumShift = segmentNumShift;
                if (oldIndexEndTimeUs == newIndexStartTimeUs) {
                    // Contiguous indexes: if the old index holds segments 10 to 14 and the new one
                    // starts at 0 exactly where the old ended, the new first segment is 15 in old
                    // numbering and the shift grows by 15, so new segment 0 is exposed as 15.
                    newFirstSegmentNumInOldIndex = oldLastSegmentNum + 1;
                } else {
                    // A gap between the old and the new index means we fell behind the live window.
                    if (oldIndexEndTimeUs < newIndexStartTimeUs) {
                        // The new index starts after the old one ends, so the segments in between
                        // are no longer listed anywhere.
                        throw new BehindLiveWindowException();
                    }
                    // Overlapping indexes: the new start time is looked up in the old index to
                    // find its old number.
                    newFirstSegmentNumInOldIndex = oldIndex.getSegmentNum(newIndexStartTimeUs, periodDurationUs);
                }
                newSegmentNumShift = newSegmentNumShift + (newFirstSegmentNumInOldIndex - newFirstSegmentNum);
                return new DashRepresentationHolder(periodDurationUs, newRepresentation, chunkExtractor, newSegmentNumShift, newIndex);
            }
        }
    }

    @Override
    public DashRepresentationHolder copyWithNewSegmentIndex(com.google.android.exoplayer2.source.dash.DashSegmentIndex segmentIndex) {
        return new DashRepresentationHolder(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
    }

    public long getFirstAvailableSegmentNum(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
        // The time-shift window applies only to an unbounded index (count of -1) when the manifest
        // sets a buffer depth other than C.TIME_UNSET.
        if (getSegmentCount() == -1 && manifest.timeShiftBufferDepthMs != -9223372036854775807L) {
            long availabilityStartTimeUs = C.msToUs(manifest.availabilityStartTimeMs);
            long nowTimeInPeriodUs = nowUnixTimeUs - availabilityStartTimeUs;

            com.google.android.exoplayer2.source.dash.manifest.Representation currentRepresentation = representation;
            if ((currentRepresentation instanceof HasAvailabilityOffset) && ((HasAvailabilityOffset) currentRepresentation).getAvailabilityOffset() != -9223372036854775807L) {
                // A set availability offset moves "now" forward, making segments count as
                // available earlier.
                nowTimeInPeriodUs += ((HasAvailabilityOffset) representation).getAvailabilityOffset();
            }
            // With now at 100 s into the period and a 30 s buffer, the first available segment is
            // the one at 70 s, but never below the index's first segment.
            return Math.max(getFirstSegmentNum(), getSegmentNum(nowTimeInPeriodUs - C.msToUs(manifest.getPeriod(periodIndex).startMs) - C.msToUs(manifest.timeShiftBufferDepthMs)));
        }
        return getFirstSegmentNum();
    }

    public long getLastAvailableSegmentNum(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
        long segmentCount = getSegmentCount();
        long segmentNum;
        if (segmentCount == -1) {
            long availabilityStartTimeUs = C.msToUs(manifest.availabilityStartTimeMs);
            long nowTimeInPeriodUs = nowUnixTimeUs - availabilityStartTimeUs;

            com.google.android.exoplayer2.source.dash.manifest.Representation currentRepresentation = representation;
            if ((currentRepresentation instanceof HasAvailabilityOffset) && ((HasAvailabilityOffset) currentRepresentation).getAvailabilityOffset() != -9223372036854775807L) {
                nowTimeInPeriodUs += ((HasAvailabilityOffset) representation).getAvailabilityOffset();
            }
            // For an unbounded index the segment at the current time within the period is taken.
            segmentNum = getSegmentNum(nowTimeInPeriodUs - (C.msToUs(manifest.getPeriod(periodIndex).startMs)));
        } else {
            // For a bounded index this gives the number one past the last segment.
            segmentNum = getFirstSegmentNum() + segmentCount;
        }
        // Subtracting one turns the next segment number into the last available one.
        return segmentNum - 1;
    }

    @Override
    public long getFirstAvailableSegmentNum(long nowUnixTimeUs) {
        DefaultDashChunkSource source = chunkSource;
        // The link is read once so a concurrent change cannot differ between the check and the
        // use.
        return source == null ? super.getFirstAvailableSegmentNum(nowUnixTimeUs) : getFirstAvailableSegmentNum(source.manifest, source.periodIndex, nowUnixTimeUs);
    }

    @Override
    public long getLastAvailableSegmentNum(long nowUnixTimeUs) {
        DefaultDashChunkSource source = chunkSource;
        return source == null ? super.getLastAvailableSegmentNum(nowUnixTimeUs) : getLastAvailableSegmentNum(source.manifest, source.periodIndex, nowUnixTimeUs);
    }
}
