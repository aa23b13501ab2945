/*
 * Keeps a map from playlist sources to Cast media-queue item ids and rebuilds it from the
 * receiver's queue. The constructor subscribes to cast-started, cast-stopped and player-active
 * events. Cast start clears the map, registers this object as a MediaQueue callback and rebuilds
 * the map, and every later queue callback rebuilds it again. The map lives in an observable
 * delegate, so each replacement notifies the listener set through setOnMappingChangedListener.
 * Lookups in both directions and the readiness check read that map, and destroy removes the
 * subscriptions and empties it.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.MediaQueue;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the mapping between playlist sources and the item ids of the cast media queue
 * in sync with the queue on the receiver.
 */
public final class CastPlayerSourceMapper extends MediaQueue.Callback implements CastSourcesMapper {
    /**
     * Kotlin property metadata passed to the delegate's getValue and setValue; index 0 stands for
     * the sourceCastIdMapping property.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties = {kotlin.jvm.internal.Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CastPlayerSourceMapper.class), "sourceCastIdMapping", "getSourceCastIdMapping()Ljava/util/Map;"))};
    /**
     * Called by SourceMapObserver after each replacement of the mapping; while it is null,
     * replacements notify no one.
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> changeListener;
    private final CastContext castContext;
    private final PlayerConfigService configService;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;

    /**
     * Holds the current mapping; all reads and writes go through getSourceCastIdMapping and
     * setSourceCastIdMapping, so that every write reaches the change listener.
     */
    private final kotlin.properties.ReadWriteProperty sourceCastIdMappingDelegate;

    public CastPlayerSourceMapper(CastContext castContext, PlayerConfigService playerConfigService, TypedEventEmitter<Event, PrivateEvent> typedEventEmitter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(castContext, "castContext");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerConfigService, "configService");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typedEventEmitter, "eventEmitter");
        this.castContext = castContext;
        this.configService = playerConfigService;
        this.eventEmitter = typedEventEmitter;
        Map initialMapping = kotlin.collections.MapsKt.emptyMap();
        // Seeding the delegate with an empty map fires no notification, because ObservableProperty
        // only calls afterChange on later writes.
        this.sourceCastIdMappingDelegate = new SourceMapObserver(initialMapping, initialMapping, this);
        // These subscriptions are made once, here, and stay in place until destroy removes them.
        typedEventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.CastStarted.class), new OnCastStartedReference(this));
        typedEventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.CastStopped.class), new OnCastStoppedReference(this));
        typedEventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.Active.class), new OnActiveReference(this));
    }

    private final Map<InternalSource, Integer> getSourceCastIdMapping() {
        return (Map) this.sourceCastIdMappingDelegate.getValue(this, $$delegatedProperties[0]);
    }

    private final void onActive(PlayerEvent.Active active) {
        updateSourceCastIdMapping();
    }

    private final void onCastStarted(PlayerEvent.CastStarted castStarted) {
        MediaQueue mediaStatus;
        // Clearing first means ids from an earlier session are never returned, and isCastReady
        // stays false if no queue is available below.
        setSourceCastIdMapping(kotlin.collections.MapsKt.emptyMap());
        mediaStatus = CastUtilsKt.getMediaStatus(this.castContext);
        if (mediaStatus == null) {
            return;
        }
        // Unregistering before registering avoids a double registration if cast starts again
        // without a stop in between.
        mediaStatus.unregisterCallback(this);
        mediaStatus.registerCallback(this);
        updateSourceCastIdMapping();
    }

    private final void onCastStopped(PlayerEvent.CastStopped castStopped) {
        MediaQueue mediaStatus;
        mediaStatus = CastUtilsKt.getMediaStatus(this.castContext);
        if (mediaStatus == null) {
            return;
        }
        // Only the queue callback is dropped; the mapping is kept until the next cast start or
        // destroy clears it.
        mediaStatus.unregisterCallback(this);
    }

    private final void setSourceCastIdMapping(Map<InternalSource, Integer> map) {
        this.sourceCastIdMappingDelegate.setValue(this, $$delegatedProperties[0], map);
    }

    /**
     * When getMediaStatus yields no queue, this returns early and the current mapping stays as it
     * was.
     */
    private final void updateSourceCastIdMapping() {
        MediaQueue mediaStatus;
        mediaStatus = CastUtilsKt.getMediaStatus(this.castContext);
        if (mediaStatus == null) {
            return;
        }
        PlaylistConfig playlistConfig = this.configService.getPlaylistConfig();
        // getItemIds gives the queue's item ids in queue order, and boxing them lets zip pair them
        // with the source list.
        int[] itemIds = mediaStatus.getItemIds();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemIds, "mediaQueue.itemIds");
        // For example, sources [A, B] with item ids [7, 9] give {A=7, B=9}, while ids [7] alone
        // give an empty map; PlayerFactory.getPlaylistSources is called twice, once for the size
        // check and once for the zip.
        Integer[] boxedItemIds = kotlin.collections.ArraysKt.toTypedArray(itemIds);
        // Queue items are paired with playlist sources by position; a size mismatch clears the mapping.
        setSourceCastIdMapping(boxedItemIds.length != PlayerFactory.getPlaylistSources(playlistConfig).size() ? kotlin.collections.MapsKt.emptyMap() : kotlin.collections.MapsKt.toMap(kotlin.collections.CollectionsKt.zip(PlayerFactory.getPlaylistSources(playlistConfig), boxedItemIds)));
    }

    /**
     * Reverses the constructor and onCastStarted: it unsubscribes all three handlers, drops the
     * queue callback and empties the mapping, and that last write still calls a change listener if
     * one is set.
     */
    @Override // com.bitmovin.player.casting.CastSourcesMapper
    public void destroy() {
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = this.eventEmitter;
        typedEventEmitter.off(new OnCastStartedReference(this));
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter2 = this.eventEmitter;
        typedEventEmitter2.off(new OnCastStoppedReference(this));
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter3 = this.eventEmitter;
        typedEventEmitter3.off(new OnActiveReference(this));
        MediaQueue mediaStatus = CastUtilsKt.getMediaStatus(this.castContext);
        if (mediaStatus != null) {
            mediaStatus.unregisterCallback(this);
        }
        setSourceCastIdMapping(kotlin.collections.MapsKt.emptyMap());
    }

    public kotlin.jvm.functions.Function0<kotlin.Unit> getChangeListener() {
        return this.changeListener;
    }

    /**
     * Scans the mapping linearly for the first entry whose item id equals i and returns its
     * source; it returns null when nothing matches, including when the mapping is empty.
     */
    @Override // com.bitmovin.player.casting.CastSourcesMapper
    public InternalSource getSourceForItemId(int i) {
        Object obj;
        Iterator<Map.Entry<InternalSource, Integer>> it = getSourceCastIdMapping().entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((Number) ((Map.Entry) obj).getValue()).intValue() == i) {
                break;
            }
        }
        Map.Entry entry = (Map.Entry) obj;
        if (entry == null) {
            return null;
        }
        return (InternalSource) entry.getKey();
    }

    /**
     * True only when the mapping is non-empty and holds one entry per source in the playlist
     * config; for example, 3 sources with 3 mapped ids is ready, but an empty map or 2 of 3 is
     * not.
     */
    @Override // com.bitmovin.player.casting.CastSourcesMapper
    public boolean isCastReady() {
        return (getSourceCastIdMapping().isEmpty() ^ true) && getSourceCastIdMapping().size() == this.configService.getPlaylistConfig().getSources().size();
    }

    /**
     * All four queue callbacks ignore their arguments and rebuild the whole mapping instead of
     * patching the changed indexes.
     */
    @Override // com.google.android.gms.cast.framework.media.MediaQueue.Callback
    public void itemsInsertedInRange(int index, int count) {
        updateSourceCastIdMapping();
    }

    @Override // com.google.android.gms.cast.framework.media.MediaQueue.Callback
    public void itemsRemovedAtIndexes(int[] indexes) {
        updateSourceCastIdMapping();
    }

    @Override // com.google.android.gms.cast.framework.media.MediaQueue.Callback
    public void itemsUpdatedAtIndexes(int[] indexes) {
        updateSourceCastIdMapping();
    }

    @Override // com.google.android.gms.cast.framework.media.MediaQueue.Callback
    public void mediaQueueChanged() {
        updateSourceCastIdMapping();
    }

    /**
     * Replaces any earlier listener; the new one first fires on the next mapping replacement, not
     * at once.
     */
    @Override // com.bitmovin.player.casting.CastSourcesMapper
    public void setOnMappingChangedListener(kotlin.jvm.functions.Function0<kotlin.Unit> listener) {
        this.changeListener = listener;
    }

    /**
     * Plain map lookup that returns null for a source that has no mapped item id; a null source
     * throws before the lookup.
     */
    @Override // com.bitmovin.player.casting.CastSourcesMapper
    public Integer getItemIdForSource(Source source) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        return getSourceCastIdMapping().get(source);
    }

    // Bound function references: instances with the same receiver are equal, so off() removes what on() added.
    private static final class OnCastStartedReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        /**
         * The super arguments give arity 1, the bound receiver, the owner class, the method name
         * and its JVM signature, which Kotlin uses for reference equality.
         */
        OnCastStartedReference(CastPlayerSourceMapper mapper) {
            super(1, mapper, CastPlayerSourceMapper.class, "onCastStarted",
                    "onCastStarted(Lcom/bitmovin/player/api/event/PlayerEvent$CastStarted;)V", 0);
        }

        /**
         * A null event throws here, before the mapper is reached.
         */
        public final void handle(PlayerEvent.CastStarted event) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "p0");
            ((CastPlayerSourceMapper) receiver).onCastStarted(event);
        }

        /**
         * The emitter calls this with an untyped event; it casts the event to CastStarted and
         * returns Unit, as Function1 requires.
         */
        @Override
        public Object invoke(Object o) {
            handle((PlayerEvent.CastStarted) o);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Follows the same pattern as OnCastStartedReference and routes CastStopped events to
     * onCastStopped.
     */
    private static final class OnCastStoppedReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        OnCastStoppedReference(CastPlayerSourceMapper mapper) {
            super(1, mapper, CastPlayerSourceMapper.class, "onCastStopped",
                    "onCastStopped(Lcom/bitmovin/player/api/event/PlayerEvent$CastStopped;)V", 0);
        }

        public final void handle(PlayerEvent.CastStopped event) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "p0");
            ((CastPlayerSourceMapper) receiver).onCastStopped(event);
        }

        @Override
        public Object invoke(Object o) {
            handle((PlayerEvent.CastStopped) o);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Follows the same pattern again and routes Active events to onActive.
     */
    private static final class OnActiveReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        OnActiveReference(CastPlayerSourceMapper mapper) {
            super(1, mapper, CastPlayerSourceMapper.class, "onActive",
                    "onActive(Lcom/bitmovin/player/api/event/PlayerEvent$Active;)V", 0);
        }

        public final void handle(PlayerEvent.Active event) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "p0");
            ((CastPlayerSourceMapper) receiver).onActive(event);
        }

        @Override
        public Object invoke(Object o) {
            handle((PlayerEvent.Active) o);
            return kotlin.Unit.INSTANCE;
        }
    }
}
