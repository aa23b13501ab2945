/*
 * Receives metadata callbacks from the player and turns them into source and player metadata
 * events for the active source. onTimedMetadata records a time for each metadata object and emits
 * a source event unless the store already lists that event as parsed manifest metadata. onMetadata
 * then stamps a player event with the recorded time. After clear, it falls back to the time
 * service's current time.
 */
package com.bitmovin.player.metadata2;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.state.SourceStateStore;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.metadata.MetadataListener;
import com.bitmovin.player.metadata.MetadataMapperKt;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;

public final class TimedMetadataEmitter implements MetadataListener {

    private final StoreRegistry store;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final ActiveSourceProvider activeSourceProvider;
    private final LatencyProvider timeService;
    /**
     * Keyed by the player-library Metadata's equality; an entry is overwritten when the same
     * metadata repeats and is removed only by clear.
     */
    private final Map<com.google.android.exoplayer2.metadata.Metadata, Double> lastTimes = new LinkedHashMap<>();

    public TimedMetadataEmitter(StoreRegistry store,
                                TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                ActiveSourceProvider activeSourceProvider,
                                LatencyProvider timeService) {
        this.store = store;
        this.eventEmitter = eventEmitter;
        this.activeSourceProvider = activeSourceProvider;
        this.timeService = timeService;
    }

    private double getLastTime(com.google.android.exoplayer2.metadata.Metadata metadata) {
        Double value = lastTimes.get(metadata);

        // Metadata never passed to onTimedMetadata, or recorded before the last clear, gets the
        // current time instead.
        return value == null
                ? timeService.getCurrentTime()
                : value;
    }

    private String getSourceId() {
        // The source is resolved on every call, so store lookups follow whichever source is active
        // at that moment.
        return activeSourceProvider.getSource().getId();
    }

    private HashSet<SourceEvent.MetadataParsed> getParsedMetadata() {
        return (HashSet<SourceEvent.MetadataParsed>) ((SourceStateStore) store.get(Reflection.getOrCreateKotlinClass(SourceStateStore.class), getSourceId())).getManifestMetadata().getValue();
    }

    public void clear() {
        lastTimes.clear();
    }

    @Override
    public void onTimedMetadata(com.google.android.exoplayer2.metadata.Metadata metadata, double time) {
        if (metadata.length() == 0) {
            return;
        }

        // The time is stored before the duplicate check, so onMetadata can use it even when no
        // source event is emitted.
        lastTimes.put(metadata, time);
        SourceEvent.MetadataParsed metadataEvent = MetadataMapperKt.toSourceMetadataEvent(metadata, time);
        // This set holds the source's manifest metadata, such as the EMSG events stored by
        // EmsgMetadataHandler, which keeps already-parsed entries from being emitted twice.
        if (!getParsedMetadata().contains(metadataEvent)) {
            eventEmitter.emit(metadataEvent);
        }
    }

    @Override
    public void onMetadata(com.google.android.exoplayer2.metadata.Metadata exoMetadata) {
        if (exoMetadata.length() == 0) {
            return;
        }
        double lastTime = getLastTime(exoMetadata);
        Event metadataTimeEvent = MetadataMapperKt.toPlayerMetadataEvent(exoMetadata, lastTime);
        // Unlike onTimedMetadata, no duplicate check applies here, so every non-empty metadata
        // yields a player event.
        eventEmitter.emit(metadataTimeEvent);
    }
}
