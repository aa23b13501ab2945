/*
 * Builds a copy of a DASH manifest that differs only in its UTC timing element, for the injection
 * path of BitmovinDashMediaSource. All other fields and the periods carry over as the same
 * references.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;
import java.util.List;

public final class DashManifestKt {

    /**
     * The input manifest is left unchanged; a new one is built around the given element.
     */
    public static DashManifest withUtcTiming(DashManifest manifest, UtcTimingElement utcTiming) {
        List<Period> periods = new ArrayList<>();

        // The periods are collected into a new list because the constructor takes the period list.
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            periods.add(manifest.getPeriod(i));
        }

        // Arguments follow the DashManifest constructor order, with utcTiming taking the place of
        // the old element.
        return new DashManifest(
                manifest.availabilityStartTimeMs,
                manifest.durationMs,
                manifest.minBufferTimeMs,
                manifest.dynamic,
                manifest.minUpdatePeriodMs,
                manifest.timeShiftBufferDepthMs,
                manifest.suggestedPresentationDelayMs,
                manifest.publishTimeMs,
                manifest.programInformation,
                utcTiming,
                manifest.serviceDescription,
                manifest.location,
                periods
        );
    }
}
