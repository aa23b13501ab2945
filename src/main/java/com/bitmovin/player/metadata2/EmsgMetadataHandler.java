/*
 * Turns the event streams of a DASH manifest into MetadataParsed events for one source, emitting
 * only events not already in that source's stored manifest metadata. The constructor attaches a
 * timeline listener to the player and dispose detaches it. In between, each qualifying timeline
 * change that carries a DASH manifest for the source's window runs emitEventMessages. That method
 * reads the stored set, builds a fresh set from every period's event streams, emits the missing
 * entries, and writes the fresh set back through the store when the two sets differ.
 */
package com.bitmovin.player.metadata2;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.api.metadata.emsg.EventMessage;
import com.bitmovin.player.api.source.LoadingState;
import com.bitmovin.player.core.DisposableComponent;
import com.bitmovin.player.state.SourceAction;
import com.bitmovin.player.state.SourceStateStore;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.TimelineHelper;
import com.bitmovin.player.util.TimeUnits;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Reflection;

/**
 * Responsible for handling DASH EMSG metadata. Emits the events of the current manifest's event streams
 * that were not parsed before.
 */
public final class EmsgMetadataHandler implements DisposableComponent {

    private final TypedEventEmitter<SourceEvent, PrivateEvent> eventEmitter;
    private final StoreRegistry store;
    private final ExoPlayerWrapper exoPlayer;
    private final String sourceId;
    /**
     * Ignores timeline changes with any other reason and changes that arrive while the source is
     * unloaded; a missing window or a non-DASH manifest also ends the callback without emitting
     * anything.
     */
    private final Player.EventListener metadataListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // 1: the timeline was updated by the source
            if (reason != 1 || isUnloaded()) {
                return;
            }
            Timeline.Window window = TimelineHelper.findWindowBySourceId(timeline, sourceId);
            Object windowManifest = window == null ? null : window.manifest;
            com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest = null;
            if (windowManifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
                manifest = (com.google.android.exoplayer2.source.dash.manifest.DashManifest) windowManifest;
            }
            if (manifest == null) {
                return;
            }
            emitEventMessages(manifest);
        }
    };

    public EmsgMetadataHandler(String sourceId,
                               StoreRegistry store,
                               TypedEventEmitter<SourceEvent, PrivateEvent> eventEmitter,
                               ExoPlayerWrapper exoPlayer) {
        this.sourceId = sourceId;
        this.store = store;
        this.eventEmitter = eventEmitter;
        this.exoPlayer = exoPlayer;
        // Because the listener is registered here, callbacks can arrive as soon as the object
        // exists, and they keep arriving until dispose runs.
        exoPlayer.addListener(metadataListener);
    }

    private void emitEventMessages(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest) {
        // The stored set is the baseline for deduplication; this method only reads it and later
        // replaces it as a whole, never changing it in place.
        HashSet<SourceEvent.MetadataParsed> oldMetadata = (HashSet<SourceEvent.MetadataParsed>) ((SourceStateStore) store.get(Reflection.getOrCreateKotlinClass(SourceStateStore.class), sourceId)).getManifestMetadata().getValue();
        HashSet<SourceEvent.MetadataParsed> newMetadata = new HashSet<>();

        for (com.google.android.exoplayer2.source.dash.manifest.Period p : EventMessageKt.getPeriods(manifest)) {
            for (com.google.android.exoplayer2.source.dash.manifest.EventStream eventStream : (Iterable<com.google.android.exoplayer2.source.dash.manifest.EventStream>) p.eventStreams) {
                long[] presentationTimesUs = eventStream.presentationTimesUs;
                com.google.android.exoplayer2.metadata.emsg.EventMessage[] events = eventStream.events;
                // pairs each presentation time with its event, up to the shorter of both arrays
                int count = Math.min(presentationTimesUs.length, events.length);
                for (int index = 0; index < count; index++) {
                    long presentationTimeUs = presentationTimesUs[index];
                    com.google.android.exoplayer2.metadata.emsg.EventMessage event = events[index];
                    List<EventMessage> messages = Collections.singletonList(EventMessageKt.toEventMessage(event));
                    // Microseconds are truncated to whole milliseconds before the period start is
                    // added. For example, 2,500,700 µs in a period starting at 10,000 ms gives
                    // 2,500 + 10,000 = 12,500 ms for millisToSeconds.
                    double periodStartSeconds = TimeUnits.millisToSeconds(presentationTimeUs / 1000 + p.startMs);
                    Metadata metadataType = new Metadata(messages, periodStartSeconds);
                    // Each event is wrapped on its own with the type "EMSG", so its equality with
                    // stored entries decides whether it counts as already parsed.
                    SourceEvent.MetadataParsed metadataEvent = new SourceEvent.MetadataParsed(metadataType, "EMSG");
                    newMetadata.add(metadataEvent);
                    // Membership is checked against the stored set only, so events seen in earlier
                    // manifest updates are not emitted again.
                    if (!oldMetadata.contains(metadataEvent)) {
                        eventEmitter.emit(metadataEvent);
                    }
                }
            }
        }

        // Writing back only on a change avoids dispatching an action when an update brings the
        // same events; the new set also drops stored events that are no longer in the manifest.
        if (EventMessageKt.hasChanged(oldMetadata, newMetadata)) {
            store.registerHandler(new SourceAction.SetManifestMetadata(sourceId, newMetadata));
        }
    }

    /**
     * Reads the loading state of this handler's source from the same store entry that holds its
     * manifest metadata.
     */
    private boolean isUnloaded() {
        return ((SourceStateStore) store.get(Reflection.getOrCreateKotlinClass(SourceStateStore.class), sourceId)).getLoadingState().getValue() == LoadingState.Unloaded;
    }

    @Override
    public void dispose() {
        // After removal, timeline changes no longer reach emitEventMessages; the store and the
        // emitter are left as they are.
        exoPlayer.removeListener(metadataListener);
    }
}
