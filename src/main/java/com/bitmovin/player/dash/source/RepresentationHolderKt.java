package com.bitmovin.player.dash.source;

import c.b.b.b.m0;

import com.google.android.exoplayer2.source.dash.k;
import com.google.android.exoplayer2.source.dash.l.i_2;

import e.y.d.m;

import java.util.List;

public final class RepresentationHolderKt {

    /**
     * Argument order differs from the DashRepresentationHolder constructor, which takes
     * periodDurationUs and trackType before the representation.
     */
    public static final DashRepresentationHolder toRepresentationHolder(i_2 representation, long periodDurationUs, int trackType, boolean enableEventMessageTrack, List<m0> closedCaptionFormats, k.c_2 playerEmsgCallback) {
        m.e(representation, "<this>");
        return new DashRepresentationHolder(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
    }

}
