/*
 * Converts a manifest representation into this package's holder type, with the player emsg handler
 * as the holder's emsg track output; BitmovinDashChunkSource builds its holders through it.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RepresentationHolderKt {

    public static final DashRepresentationHolder toRepresentationHolder(Representation representation, long periodDurationUs, int trackType, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback) {
        Intrinsics.checkNotNullParameter(representation, "<this>");
        // The representation is the receiver in the Kotlin form, so its null check is reported
        // under the name <this>.
        return new DashRepresentationHolder(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
    }

}
