/*
 * Helpers for DASH EMSG handling: converting player-library event messages, listing manifest
 * periods and comparing metadata sets.
 */
package com.bitmovin.player.metadata2;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.metadata.emsg.EventMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class EventMessageKt {

    /**
     * Scheme, value, id and message data are copied across; only the duration changes, becoming
     * null when it is unset.
     */
    public static EventMessage toEventMessage(com.google.android.exoplayer2.metadata.emsg.EventMessage event) {
        // -9223372036854775807L marks an unset duration
        return new EventMessage(event.schemeIdUri, event.value, event.durationMs == -9223372036854775807L ? null : event.durationMs, event.id, event.messageData);
    }

    /**
     * Returns the periods in index order; a manifest with no periods gives an empty list.
     */
    public static List<com.google.android.exoplayer2.source.dash.manifest.Period> getPeriods(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest) {
        List<com.google.android.exoplayer2.source.dash.manifest.Period> periods;
        int periodCount = manifest.getPeriodCount();
        periods = new ArrayList<>(periodCount);
        for (int i = 0; i < periodCount; i++) {
            periods.add(manifest.getPeriod(i));
        }
        return periods;
    }

    /**
     * Equal sizes plus containment mean the sets are equal. For example, old {a, b} and new {a, c}
     * have the same size but c is missing, so a change is reported.
     */
    public static boolean hasChanged(HashSet<SourceEvent.MetadataParsed> oldMetadata,
                                     HashSet<SourceEvent.MetadataParsed> newMetadata) {
        return oldMetadata.size() != newMetadata.size() || !oldMetadata.containsAll(newMetadata);
    }
}
