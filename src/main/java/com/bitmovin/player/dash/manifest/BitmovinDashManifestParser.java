/*
 * Extends ExoPlayer's DASH manifest parser so that each parsed segment base and representation
 * carries the availabilityTimeOffset, in microseconds, that applies at its place in the document.
 * An OffsetStack mirrors the element nesting. parsePeriod, parseAdaptationSet, parseRepresentation
 * and the three segment-base parsers each push a level before delegating to the base parser and
 * pop it afterwards. BaseURL and segment elements write their own attribute into the current
 * level. The build* factory hooks read the current level when the base parser invokes them and
 * return offset-carrying subclasses, and buildRepresentation then picks between the segment base's
 * offset, the value captured with the representation info and the current level. ContentProtection
 * parsing and role-flag mapping are also overridden.
 */
package com.bitmovin.player.dash.manifest;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmovinDashManifestParser extends DashManifestParser {

    /**
     * Used only for the warning about a representation type that buildRepresentation does not
     * rewrap; DRM parsing warnings go through ExoPlayer's Log instead.
     */
    private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(BitmovinDashManifestParser.class);

    /**
     * Hex-digit counts of the five groups of canonical hyphenated UUID text, 32 digits in all;
     * insertUuidHyphens uses them to place the four hyphens.
     */
    private static int[] UUID_GROUP_LENGTHS = new int[]{8, 4, 4, 4, 12};

    /**
     * Scoped availability offsets for the document being parsed; this is instance state replaced
     * at the start of every parse, so one parser object should drive one parse at a time.
     */
    private OffsetStack offsetStack = new OffsetStack();

    /**
     * Base representation info plus the offset in effect at the end of the Representation element,
     * captured before that level is popped so buildRepresentation can still read it later.
     */
    private static class RepresentationInfoWithOffset extends DashManifestParser.RepresentationInfo {

        public final long availabilityOffset;

        public RepresentationInfoWithOffset(
                Format format,
                String baseUrl,
                SegmentBase segmentBase,
                String drmSchemeType,
                ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                ArrayList<Descriptor> inbandEventStreams,
                long revisionId,
                long availabilityOffset) {
            super(format, baseUrl, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, revisionId);

            this.availabilityOffset = availabilityOffset;
        }

        /**
         * Copies each field of source by reference and adds the offset.
         */
        public RepresentationInfoWithOffset(DashManifestParser.RepresentationInfo source, long availabilityOffset) {
            this(
                    source.format,
                    source.baseUrl,
                    source.segmentBase,
                    source.drmSchemeType,
                    source.drmSchemeDatas,
                    source.inbandEventStreams,
                    source.revisionId,
                    availabilityOffset);
        }
    }

    /**
     * Resolves an offset for the representation and rewraps the base result in a type that carries
     * it. The segment base's own offset wins, and the current stack level is the fallback. Either
     * may be C.TIME_UNSET.
     * An offset captured with the representation comes before the stack level.
     */
    @Override
    public Representation buildRepresentation(
            DashManifestParser.RepresentationInfo parentRepresentation,
            String baseUrl,
            String drmSchemeType,
            ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
            ArrayList<Descriptor> inbandEventStreams) {
        // The base result supplies the format, URL, cache key and content length that are copied
        // into the offset-carrying replacement below.
        Representation superRepresentation = super.buildRepresentation(parentRepresentation, baseUrl, drmSchemeType, drmSchemeDatas, inbandEventStreams);

        // Precedence example: segment base 3 000 000, representation info 1 000 000, stack 2 000
        // 000 resolves to 3 000 000; with the segment base unset it is 1 000 000; with all three
        // unset it stays C.TIME_UNSET.
        long availabilityOffset = C.TIME_UNSET;
        if (parentRepresentation.segmentBase instanceof HasSegmentAvailabilityOffset) {
            // handle tag on representation level
            availabilityOffset = ((HasSegmentAvailabilityOffset) parentRepresentation.segmentBase).getAvailabilityOffset();
        }
        if (availabilityOffset == C.TIME_UNSET && parentRepresentation instanceof RepresentationInfoWithOffset) {
            // handle BaseURL tag inside the representation
            availabilityOffset = ((RepresentationInfoWithOffset) parentRepresentation).availabilityOffset;
        }
        if (availabilityOffset == C.TIME_UNSET) {
            // handle tag on period or adaptation set level
            availabilityOffset = this.offsetStack.getAvailabilityOffset();
        }

        // Replace the representation object with our own with the same parameters
        if (superRepresentation instanceof Representation.SingleSegmentRepresentation) {
            // A single-segment result becomes MultiSegmentRepresentationWithOffset, which extends
            // SingleSegmentRepresentation; the cast requires the segment base to be a
            // SingleSegmentBase, otherwise ClassCastException is thrown.
            superRepresentation = new MultiSegmentRepresentationWithOffset(
                    superRepresentation.revisionId,
                    superRepresentation.format,
                    superRepresentation.baseUrl,
                    (SegmentBase.SingleSegmentBase) parentRepresentation.segmentBase,
                    superRepresentation.inbandEventStreams,
                    superRepresentation.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) superRepresentation).contentLength,
                    availabilityOffset
            );
        } else if (superRepresentation instanceof Representation.MultiSegmentRepresentation) {
            // A multi-segment result becomes SingleSegmentRepresentationWithOffset, which extends
            // MultiSegmentRepresentation; here the segment base must be a MultiSegmentBase for the
            // cast to succeed.
            superRepresentation = new SingleSegmentRepresentationWithOffset(
                    superRepresentation.revisionId,
                    superRepresentation.format,
                    superRepresentation.baseUrl,
                    (SegmentBase.MultiSegmentBase) parentRepresentation.segmentBase,
                    superRepresentation.inbandEventStreams,
                    availabilityOffset
            );
        } else {
            // Any other type is returned as the base parser built it, so it carries no
            // availability offset.
            LOG.warn("Unknown Representation type. Some features may not work properly.");
        }

        return superRepresentation;
    }

    @Override
    public SegmentBase.SegmentList buildSegmentList(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            List<SegmentBase.SegmentTimelineElement> segmentTimeline,
            long availabilityTimeOffsetUs, List<RangedUri> mediaSegments, long timeShiftBufferDepthMs, long periodStartUnixTimeMs) {
        // The availabilityTimeOffsetUs argument is ignored in favour of the stack level set by
        // parseSegmentList or an enclosing scope; the time-shift depth and period start are
        // converted from ms to the µs the wrapper takes.
        return new SegmentListWithOffset(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, mediaSegments, this.offsetStack.getAvailabilityOffset(), C.msToUs(timeShiftBufferDepthMs), C.msToUs(periodStartUnixTimeMs));
    }

    @Override
    public SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, long endNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, long availabilityTimeOffsetUs, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long timeShiftBufferDepthMs, long periodStartUnixTimeMs) {
        // Same offset source as buildSegmentList: the stack level, not the passed
        // availabilityTimeOffsetUs.
        return new SegmentTemplateWithOffset(initialization, timescale, presentationTimeOffset, startNumber, duration, endNumber, segmentTimeline, initializationTemplate, mediaTemplate, this.offsetStack.getAvailabilityOffset(), C.msToUs(timeShiftBufferDepthMs), C.msToUs(periodStartUnixTimeMs));
    }

    @Override
    public SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
        // Captures the current level, which parseSegmentBase has just set from the element's own
        // attribute or left as inherited.
        return new SingleSegmentBaseWithOffset(initialization, timescale, presentationTimeOffset, indexStart, indexLength, this.offsetStack.getAvailabilityOffset());
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws java.io.IOException {
        // A new stack per parse keeps levels or values left from an earlier parse, such as one
        // that threw between a push and its pop, out of this one.
        this.offsetStack = new OffsetStack();
        this.offsetStack.setAvailabilityOffset(C.TIME_UNSET);
        return super.parse(uri, inputStream);
    }

    @Override
    public AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, SegmentBase segmentBase, long availabilityStartTime, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long periodStartUnixTimeMs, long timeShiftBufferDepthMs) throws IOException, XmlPullParserException {
        // The new level starts with the Period's value, and offsets set inside this AdaptationSet
        // end at the pop instead of reaching sibling adaptation sets.
        this.offsetStack.pushOffset();
        AdaptationSet result = super.parseAdaptationSet(xpp, baseUrl, segmentBase, availabilityStartTime, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, periodStartUnixTimeMs, timeShiftBufferDepthMs);
        this.offsetStack.popOffset();
        return result;
    }

    @Override
    public String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws IOException, XmlPullParserException {
        // The attribute is read while the parser still sits on the BaseURL start tag, before the
        // base call moves on; no level is pushed, so the value stays in force for the rest of the
        // enclosing scope.
        this.offsetStack.setAvailabilityOffset(
                BitmovinDashManifestParser.parseAvailabilityTimeOffset(xpp, this.offsetStack.getAvailabilityOffset())
        );

        return super.parseBaseUrl(xpp, parentBaseUrl);
    }

    @Override
    public Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String schemeType = null;
        String licenseServerUrl = null;
        UUID uuid = null;
        byte[] data = null;

        // Expects the parser on the ContentProtection start tag; the loop below walks its children
        // up to the matching end tag.
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            // Scheme IDs are compared case-insensitively; an unrecognised scheme leaves uuid null
            // unless a pssh child supplies one.
            switch (com.google.common.base.Ascii.toLowerCase(schemeIdUri)) {
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    // default_KID may hold several whitespace-separated key IDs, with or without
                    // hyphens; each becomes a UUID in one common-scheme pssh box, and later pssh
                    // children are then skipped because data is already set.
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid)) {
                        String[] defaultKidStrings = defaultKid.split("\\s+");
                        if (defaultKidStrings.length == 1) {
                            defaultKid = this.insertUuidHyphens(defaultKid);
                        }
                        if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                            UUID[] defaultKidUuids = new UUID[defaultKidStrings.length];
                            for (int kidIndex = 0; kidIndex < defaultKidStrings.length; kidIndex++) {
                                // UUID.fromString throws IllegalArgumentException for a KID that
                                // is not valid UUID text after hyphen insertion.
                                defaultKidUuids[kidIndex] = UUID.fromString(this.insertUuidHyphens(defaultKidStrings[kidIndex]));
                            }
                            uuid = C.COMMON_PSSH_UUID;
                            data = PsshAtomUtil.buildPsshAtom(uuid, defaultKidUuids, null);
                        }
                    }
                    break;
                // The Widevine and PlayReady scheme IDs only fix the DRM UUID; their init data has
                // to come from child elements.
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
            }
        }

        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == XmlPullParser.TEXT) {
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    Log.w("BitmovinDashManifestParser", "Skipping malformed cenc:pssh data");
                    data = null;
                }
            } else if (data == null && C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == XmlPullParser.TEXT) {
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
            } else {
                // Everything else, including pssh or pro elements once data is set, goes to
                // maybeSkipTag.
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // Without an identified UUID the pair carries only the scheme type and a null SchemeData,
        // even if a license URL was read.
        DrmInitData.SchemeData drmInitData = null;
        if (uuid != null) {
            drmInitData = new DrmInitData.SchemeData(uuid, licenseServerUrl, "video/mp4", data);
        }

        return Pair.create(schemeType, drmInitData);
    }

    @Override
    public int parseRoleFlagsFromDashRoleScheme(String value) {
        if (value == null) {
            // Let the base parser handle a missing value
            return super.parseRoleFlagsFromDashRoleScheme(value);
        }

        // Matching is exact and case-sensitive; for these two spellings the base mapping is not
        // consulted.
        switch (value) {
            case "forced_subtitle":
            case "forced-subtitle":
                // role flag for forced subtitles
                return 1048576;
            default:
                break;
        }

        // Let the base parser handle all other role values
        return super.parseRoleFlagsFromDashRoleScheme(value);
    }

    @Override
    public Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs, long baseUrlAvailabilityTimeOffsetUs, long availabilityStartTimeMs, long timeShiftBufferDepthMs) throws IOException, XmlPullParserException {
        // The Period level starts from any value set at MPD level, and changes made inside the
        // Period end at the pop.
        this.offsetStack.pushOffset();
        Pair<Period, Long> result = super.parsePeriod(xpp, baseUrl, defaultStartMs, baseUrlAvailabilityTimeOffsetUs, availabilityStartTimeMs, timeShiftBufferDepthMs);
        this.offsetStack.popOffset();
        return result;
    }

    @Override
    public DashManifestParser.RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, String adaptationSetMimeType, String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight, float adaptationSetFrameRate, int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate, String adaptationSetLanguage, List<Descriptor> adaptationSetSupplementalProperties, List<Descriptor> adaptationSetAccessibilityDescriptors, List<Descriptor> adaptationSetEssentialProperties, List<Descriptor> adaptationSetSupplementalProperties2, SegmentBase segmentBase, long periodStartUnixTimeMs, long revisionId, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs) throws IOException, XmlPullParserException {
        // Pushed before the base call so a BaseURL inside the Representation writes to a level of
        // its own.
        this.offsetStack.pushOffset();
        DashManifestParser.RepresentationInfo result = super.parseRepresentation(xpp, baseUrl, adaptationSetMimeType, adaptationSetCodecs, adaptationSetWidth, adaptationSetHeight, adaptationSetFrameRate, adaptationSetAudioChannels, adaptationSetAudioSamplingRate, adaptationSetLanguage, adaptationSetSupplementalProperties, adaptationSetAccessibilityDescriptors, adaptationSetEssentialProperties, adaptationSetSupplementalProperties2, segmentBase, periodStartUnixTimeMs, revisionId, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
        // Captured before popping: this level's value is lost at the pop, and buildRepresentation
        // reads it from the returned info.
        result = new RepresentationInfoWithOffset(result, this.offsetStack.getAvailabilityOffset());
        this.offsetStack.popOffset();
        return result;
    }

    @Override
    public SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent) throws IOException, XmlPullParserException {
        // Push, then set from this element's own availabilityTimeOffset or keep the inherited
        // value; this must happen before the base call, whose build step reads the level.
        this.offsetStack.pushOffset();
        this.offsetStack.setAvailabilityOffset(
                BitmovinDashManifestParser.parseAvailabilityTimeOffset(xpp, this.offsetStack.getAvailabilityOffset())
        );

        SegmentBase.SingleSegmentBase superResult = super.parseSegmentBase(xpp, parent);

        this.offsetStack.popOffset();

        return superResult;
    }

    @Override
    public SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent, long periodStartUnixTimeMs, long segmentDuration, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs) throws IOException, XmlPullParserException {
        // Same push, set, delegate, pop order as parseSegmentBase, so buildSegmentList sees this
        // element's offset.
        this.offsetStack.pushOffset();
        this.offsetStack.setAvailabilityOffset(
                BitmovinDashManifestParser.parseAvailabilityTimeOffset(xpp, this.offsetStack.getAvailabilityOffset())
        );

        SegmentBase.SegmentList superSegmentList = super.parseSegmentList(xpp, parent, periodStartUnixTimeMs, segmentDuration, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);

        this.offsetStack.popOffset();

        return superSegmentList;
    }

    @Override
    public SegmentBase.SegmentTemplate parseSegmentTemplate(
            XmlPullParser xpp,
            SegmentBase.SegmentTemplate parent,
            List<Descriptor> adaptationSetSegmentTemplates,
            long periodStartUnixTimeMs, long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs
    ) throws IOException, XmlPullParserException {
        // Same order again, so buildSegmentTemplate sees this element's offset or the inherited
        // one.
        this.offsetStack.pushOffset();
        this.offsetStack.setAvailabilityOffset(
                BitmovinDashManifestParser.parseAvailabilityTimeOffset(xpp, this.offsetStack.getAvailabilityOffset())
        );

        SegmentBase.SegmentTemplate superSegmentTemplate = super.parseSegmentTemplate(xpp, parent, adaptationSetSegmentTemplates, periodStartUnixTimeMs, periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);

        this.offsetStack.popOffset();

        return superSegmentTemplate;
    }

    /**
     * Returns the attribute in µs, or defaultValue when it is absent; e.g.
     * availabilityTimeOffset="2.5" gives 2 500 000 whatever the default.
     */
    private static long parseAvailabilityTimeOffset(XmlPullParser xpp, long defaultValue) {
        long availabilityTimeOffsetUs = readMicrosAttribute(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        if (availabilityTimeOffsetUs == C.TIME_UNSET) {
            // handle tag on period or adaptation set level
            return defaultValue;
        } else {
            return availabilityTimeOffsetUs;
        }
    }

    protected static long readMicrosAttribute(XmlPullParser xpp, String key, long defaultValue) {
        String value = xpp.getAttributeValue(null, key);
        // Seconds as decimal text become µs, truncated toward zero by the cast: "1.5" gives 1 500
        // 000. Non-numeric text makes Double.parseDouble throw NumberFormatException.
        return value != null ? (long) (Double.parseDouble(value) * 1000000d) : defaultValue;
    }

    /**
     * Null gives null and text already containing any hyphen is returned as is; hyphen-free text
     * shorter than 20 characters makes StringBuilder.insert throw StringIndexOutOfBoundsException.
     */
    private String insertUuidHyphens(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (uuid.contains("-")) {
            return uuid;
        }
        StringBuilder stringBuilder = new StringBuilder(uuid);
        int start = this.UUID_GROUP_LENGTHS[0];
        // Each insert shifts later positions by one, hence the +1: hyphens go in at 8, 13, 18 and
        // 23, giving 8-4-4-4-12 groups from 32 digits; the final start of 36 is unused.
        for (int groupLengthIndex = 1; groupLengthIndex < this.UUID_GROUP_LENGTHS.length; groupLengthIndex++) {
            stringBuilder.insert(start, '-');
            start += this.UUID_GROUP_LENGTHS[groupLengthIndex] + 1;
        }
        return stringBuilder.toString();
    }

    /**
     * Shape of one stack level: a value plus push and pop; popOffset reports whether a deeper
     * level existed to remove.
     */
    private static abstract class AbstractOffsetHolder {
        /**
         * Starts unset, so a level given no value reads as C.TIME_UNSET.
         */
        protected long availabilityOffset = C.TIME_UNSET;

        public abstract long getAvailabilityOffset();

        public abstract void setAvailabilityOffset(long availabilityOffset);

        public abstract void pushOffset();

        public abstract boolean popOffset();
    }

    /**
     * A singly linked chain of levels whose deepest node is the current level; every operation
     * walks from the root down to it, so cost grows with nesting depth.
     */
    private static class OffsetStack extends AbstractOffsetHolder {
        private AbstractOffsetHolder child = null;

        private OffsetStack() {
            super();
        }

        @Override
        public long getAvailabilityOffset() {
            if (this.child != null) {
                return this.child.getAvailabilityOffset();
            }
            return this.availabilityOffset;
        }

        @Override
        public void setAvailabilityOffset(long availabilityOffset) {
            if (this.child != null) {
                this.child.setAvailabilityOffset(availabilityOffset);
            } else {
                this.availabilityOffset = availabilityOffset;
            }
        }

        @Override
        public void pushOffset() {
            // Appends a new deepest level copying the current deepest value. Example: root unset,
            // a Period push gives unset, a BaseURL sets 2 000 000, an AdaptationSet push starts at
            // 2 000 000, and popping it brings reads back to 2 000 000 whatever the AdaptationSet
            // set.
            if (this.child != null) {
                this.child.pushOffset();
            } else {
                this.child = new OffsetStack();
                this.child.setAvailabilityOffset(this.availabilityOffset);
            }
        }

        // returns true if there is a child
        @Override
        public boolean popOffset() {
            // A pop with no deeper level does nothing and returns false, so an unmatched pop never
            // removes the root.
            if (this.child == null) {
                return false;
            }

            // A false from the child means the child is the deepest level, so it is unlinked here;
            // otherwise the removal happened further down.
            if (!this.child.popOffset()) {
                this.child = null;
            }

            return true;
        }
    }
}
