/*
 * Holds a source's fixed id, config and event emitter, and answers every runtime query through the
 * `SourceComponents` a player supplies via `attach`. Until `attach`, and again after `detach`,
 * most queries fall back to defaults: null, -1.0 or `Unloaded`. The two playback component getters
 * instead throw `IllegalStateException`. Listener registration always goes to the source's own
 * emitter, so it works whether or not the source is attached.
 */
package com.bitmovin.player.core;

import com.google.android.exoplayer2.MediaItem;

import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.api.source.LoadingState;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.cast.latency.DurationProvider;
import com.bitmovin.player.state.SourceStateStore;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.state.ValueStore;
import com.bitmovin.player.event.ForwardingEventEmitter;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.exoplayer.SourceIdResolver;
import com.bitmovin.player.exoplayer.source.CompositeLoaderFactory;
import com.bitmovin.player.exoplayer.source.MediaSourceLifecycleListener;
import com.bitmovin.player.thumbnail.ThumbnailSource;
import com.bitmovin.player.metadata2.MetadataHolder;
import com.bitmovin.player.util.TimeScheduler;

import java.util.Objects;

import kotlin.KotlinNothingValueException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class PlayerSource implements InternalSource {
    /**
     * Null while unattached; each reader copies it to a local first, so a concurrent `detach`
     * cannot turn it null between the check and the use.
     */
    private transient SourceComponents components;
    private final String sourceId;
    private final SourceConfig config;
    private final transient ForwardingEventEmitter<SourceEvent, PrivateEvent> eventEmitter;

    public PlayerSource(String sourceId, SourceConfig config,
            ForwardingEventEmitter<SourceEvent, PrivateEvent> eventEmitter) {
        this.sourceId = sourceId;
        this.config = config;
        this.eventEmitter = eventEmitter;
    }

    @Override
    public TimeScheduler<MetadataHolder> getMediaTracks() {
        SourceComponents components = this.components;
        return components == null ? null : components.getMetadataSchedule();
    }

    @Override
    public MediaSourceLifecycleListener getPlaybackComponent() {
        SourceComponents components = this.components;
        if (components == null) {
            // `throwSourceNotAttached` always throws `IllegalStateException`; the `throw` below
            // never runs and only gives this branch a definite end, since the helper is typed to
            // return `Void`.
            SourceFactoryKt.throwSourceNotAttached();
            throw new KotlinNothingValueException();
        }
        return components.getMediaSourceListener();
    }

    @Override
    public CompositeLoaderFactory getPlaybackStateComponent() {
        SourceComponents components = this.components;
        if (components == null) {
            SourceFactoryKt.throwSourceNotAttached();
            throw new KotlinNothingValueException();
        }
        return components.getLoaderFactory();
    }

    @Override
    public BufferLevel getBufferLevel(BufferType type, MediaType media) {
        SourceComponents components = this.components;
        BufferController bufferLevelProvider;
        BufferLevel level;
        // Both the components and their buffer provider may be missing; either case, or a provider
        // returning null, falls through to the sentinel level.
        if (components != null && (bufferLevelProvider = components.getBufferLevelProvider()) != null) {
            level = bufferLevelProvider.getLevel(type, media);
        } else {
            level = null;
        }
        // The sentinel carries -1.0 in both numeric fields, echoing the requested type and media,
        // so callers always get a non-null object.
        return level == null ? new BufferLevel(-1.0, -1.0, media, type) : level;
    }

    @Override
    public void attach(SourceComponents components) {
        this.components = components;
    }

    @Override
    public SourceConfig getConfig() {
        return this.config;
    }

    @Override
    public double getDuration() {
        SourceComponents components = this.components;
        DurationProvider durationService;
        if (components == null) {
            durationService = null;
        } else {
            durationService = components.getDurationService();
        }
        // -1.0 means no duration is known, either because the source is unattached or because no
        // duration provider is present.
        return durationService == null ? -1.0 : durationService.getDuration();
    }

    @Override
    public String getId() {
        return this.sourceId;
    }

    @Override
    public LoadingState getLoadingState() {
        SourceComponents components = this.components;
        LoadingState state = null;
        StoreRegistry store;
        SourceStateStore sourceStateStore;
        // Looks up the per-source state under the `SourceStateStore` class plus this id, the same
        // key `SourceSetManager` registers on `register` and removes on `unregister`.
        if (components != null && (store = components.getStore()) != null) {
            String id = getId();
            sourceStateStore = (SourceStateStore) store.get(Reflection.getOrCreateKotlinClass(SourceStateStore.class), id);
        } else {
            sourceStateStore = null;
        }
        if (sourceStateStore != null) {
            ValueStore<LoadingState> loadingState = sourceStateStore.getLoadingState();
            if (loadingState != null) {
                state = loadingState.getValue();
            }
        }
        // Any missing link reports `Unloaded`, so a detached source reads as `Unloaded` once its
        // state store is gone.
        return state == null ? LoadingState.Unloaded : state;
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        SourceComponents components = this.components;
        if (components != null) {
            ThumbnailSource thumbnailService = components.getThumbnailService();
            if (thumbnailService != null) {
                return thumbnailService.getThumbnail(time);
            }
        }
        return null;
    }

    @Override
    public boolean isActive() {
        SourceComponents components = this.components;
        if (components == null) {
            return false;
        }
        // The cast source takes precedence over the item currently set on the local player
        CastSourcesManager castSourcesManager = components.getCastSourcesManager();
        // Example: with an active cast source of id "x", the result is `"x".equals(getId())` and
        // the local player is not asked. With no cast source, the current local media item's
        // source id is used. With neither, the id stays null and the result is false.
        String currentSourceId = null;
        InternalSource activeSource;
        String castSourceId;
        if (castSourcesManager != null && (activeSource = castSourcesManager.getActiveSource()) != null) {
            castSourceId = activeSource.getId();
        } else {
            castSourceId = null;
        }
        if (castSourceId == null) {
            MediaItem currentItem = components.getExoPlayer().getCurrentMediaItem();
            if (currentItem != null) {
                currentSourceId = SourceIdResolver.getSourceId(currentItem);
            }
        } else {
            currentSourceId = castSourceId;
        }
        // `Objects.equals` tolerates a null current id; `getId` returns the id fixed at
        // construction.
        return Objects.equals(currentSourceId, getId());
    }

    @Override
    public boolean isAttachedToPlayer() {
        return this.components != null;
    }

    /**
     * `KClass`/`Function1` overloads go straight to the emitter, while the `Class`/`EventListener`
     * overloads below route through the shared default helpers.
     */
    @Override
    public <E extends SourceEvent> void next(KClass<E> eventClass, Function1<? super E, Unit> action) {
        getEventEmitter().next(eventClass, action);
    }

    @Override
    public <E extends SourceEvent> void next(Class<E> eventClass, EventListener<E> listener) {
        InternalSource.DefaultImpls.next(this, eventClass, listener);
    }

    @Override
    public <E extends SourceEvent> void off(EventListener<E> listener) {
        InternalSource.DefaultImpls.off(this, listener);
    }

    @Override
    public <E extends SourceEvent> void off(KClass<E> eventClass, Function1<? super E, Unit> action) {
        getEventEmitter().off(eventClass, action);
    }

    @Override
    public <E extends SourceEvent> void off(Function1<? super E, Unit> action) {
        getEventEmitter().off(action);
    }

    @Override
    public <E extends SourceEvent> void off(Class<E> eventClass, EventListener<E> listener) {
        InternalSource.DefaultImpls.off(this, eventClass, listener);
    }

    @Override
    public <E extends SourceEvent> void on(KClass<E> eventClass, Function1<? super E, Unit> action) {
        getEventEmitter().on(eventClass, action);
    }

    @Override
    public <E extends SourceEvent> void on(Class<E> eventClass, EventListener<E> listener) {
        InternalSource.DefaultImpls.on(this, eventClass, listener);
    }

    @Override
    public ForwardingEventEmitter<SourceEvent, PrivateEvent> getEventEmitter() {
        return this.eventEmitter;
    }

    @Override
    public void detach() {
        // Dropping the components makes `isAttachedToPlayer` and `isActive` false and returns the
        // getters to their unattached defaults.
        this.components = null;
    }
}
