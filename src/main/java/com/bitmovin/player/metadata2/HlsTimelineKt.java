package com.bitmovin.player.metadata2;

import com.google.android.exoplayer2.Timeline;

import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.exoplayer.TimelineHelper;
import com.bitmovin.player.util.TimeUnits;
import com.bitmovin.player.util.media.MetadataConverter;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class HlsTimelineKt {

    /**
     * Returns defaultWindowStartUs unchanged when the window is missing or a placeholder. Otherwise it
     * converts windowStartTimeMs, or the window's position in its first period when that is unset.
     */
    public static long getWindowStartUs(Timeline timeline, int windowIndex, long defaultWindowStartUs) {
        long offsetMs;
        Timeline.Window window = TimelineHelper.getWindowOrNull(timeline, windowIndex);

        if (window != null && !window.isPlaceholder) {
            // -9223372036854775807L marks an unset window start time
            if (window.windowStartTimeMs == -9223372036854775807L) {
                offsetMs = TimeUnits.toMillis(window.getPositionInFirstPeriodMs());
            } else {
                offsetMs = TimeUnits.toMillis(window.windowStartTimeMs);
            }
        } else {
            offsetMs = defaultWindowStartUs;
        }

        return offsetMs;
    }

    public static HlsManifest getHlsManifest(Timeline timeline, int windowIndex) {
        return findHlsManifest(timeline, windowIndex);
    }

    /**
     * Builds a new k with only b shifted; the input segment is not modified.
     */
    private static k shiftSegment(k segment, long offset) {
        return new k(segment.a, segment.b + offset, segment.c_4);
    }

    public static List<k> offsetSegments(List<k> segments, long offset) {
        // Returns a new list in the same order and leaves the input list untouched.
        return shiftSegments(segments, offset);
    }

    /**
     * Mutates seenSegments: every segment returned is added to it, so repeating a call with the
     * same segments yields an empty list.
     */
    public static List<Metadata> collectNewMetadata(List<k> segments, HashSet<k> seenSegments) {
        return convertNewSegments(segments, seenSegments);
    }

    /**
     * Returns null when the window is missing or its f is not an l.
     */
    private static HlsManifest findHlsManifest(Timeline timeline, int windowIndex) {
        Timeline.Window window = TimelineHelper.getWindowOrNull(timeline, windowIndex);
        HlsManifest manifest = null;
        Object windowManifest = window == null ? null : window.manifest;
        if (windowManifest instanceof HlsManifest) {
            manifest = (HlsManifest) windowManifest;
        }
        return manifest;
    }

    private static List<k> shiftSegments(List<k> segments, final long offset) {
        List<k> list = new ArrayList<>(segments.size());
        for (k segment : segments) {
            k shiftedSegment = shiftSegment(segment, offset);
            list.add(shiftedSegment);
        }
        return list;
    }

    private static List<Metadata> convertNewSegments(List<k> segments, final HashSet<k> seenSegments) {
        // Filtering finishes before any segment is marked as seen, so a segment listed twice in
        // one call is converted twice.
        List<k> newSegments = new ArrayList<>();
        for (k segment : segments) {
            if (!seenSegments.contains(segment)) {
                newSegments.add(segment);
            }
        }
        List<Metadata> metadataList = new ArrayList<>(newSegments.size());
        for (k segment : newSegments) {
            seenSegments.add(segment);
            metadataList.add(MetadataConverter.convertScteMetadata(segment));
        }
        return metadataList;
    }

    /**
     * Tag names treated as SCTE-35 signalling; EXT-X-DATERANGE tags count when they carry SCTE35
     * attributes.
     */
    private static final java.util.Set<String> SCTE_TAG_NAMES = new HashSet<>(java.util.Arrays.asList(
            "EXT-X-CUE-OUT", "EXT-X-CUE-OUT-CONT", "EXT-X-CUE-IN", "EXT-X-CUE", "EXT-X-SCTE35",
            "EXT-OATCLS-SCTE35", "EXT-X-SPLICEPOINT-SCTE35"));

    /**
     * The SCTE-35 tags of the playlist, in playlist order (2.14.2 keeps every tag line of a media
     * playlist in HlsMediaPlaylist.tags). A tag is timed at the start of the segment whose #EXTINF
     * follows it (the playlist's duration when no segment follows). Its attributes are the text
     * after the first ':'; a plain value without '=' is keyed by the tag name (#EXT-X-CUE-OUT:30
     * gives "EXT-X-CUE-OUT=30") and a tag without a value is just its name, so every tag yields at
     * least one ScteMessage.
     */
    public static List<k> getScteTags(HlsMediaPlaylist playlist) {
        List<k> scteTags = new ArrayList<>();
        int segmentIndex = 0;
        for (String tag : playlist.tags) {
            if (tag.startsWith("#EXTINF")) {
                segmentIndex++;
                continue;
            }
            int colon = tag.indexOf(':');
            String tagName = (colon < 0 ? tag : tag.substring(0, colon)).substring(1).trim();
            String value = colon < 0 ? "" : tag.substring(colon + 1).trim();
            boolean isDateRangeScte = tagName.equals("EXT-X-DATERANGE") && value.contains("SCTE35");
            if (!isDateRangeScte && !SCTE_TAG_NAMES.contains(tagName)) {
                continue;
            }
            String attributes = value.isEmpty() ? tagName : value.contains("=") ? value : tagName + "=" + value;
            long timeUs = segmentIndex < playlist.segments.size()
                    ? playlist.segments.get(segmentIndex).relativeStartTimeUs
                    : playlist.durationUs;
            scteTags.add(new k(attributes, timeUs, tagName));
        }
        return scteTags;
    }
}
