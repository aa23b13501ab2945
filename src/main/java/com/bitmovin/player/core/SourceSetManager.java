/*
 * Connects sources to a player and disconnects them. `register` gives each source a state store
 * and a source scope, then attaches that scope's `SourceComponents`. `unregister` tears these down
 * in reverse and emits `Unloaded` events. At source level an event is emitted for each removed
 * source that was not already unloaded. At player level at most one event is emitted, and only if
 * an active source was among those removed.
 */
package com.bitmovin.player.core;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.LoadingState;
import com.bitmovin.player.state.SourceAction;
import com.bitmovin.player.state.SourceStateStore;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.di.SourceScopeManager;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.List;

import kotlin.jvm.internal.Reflection;

public final class SourceSetManager extends AbstractStartable implements SourceLoader {
    private final TypedEventEmitter<Event, PrivateEvent> playerEventEmitter;
    private final SourceScopeManager sourceScopeService;
    private final StoreRegistry store;

    public SourceSetManager(TypedEventEmitter<Event, PrivateEvent> playerEventEmitter,
            SourceScopeManager sourceScopeService, StoreRegistry store) {
        this.playerEventEmitter = playerEventEmitter;
        this.sourceScopeService = sourceScopeService;
        this.store = store;
    }

    @Override
    public void register(List<? extends InternalSource> sources) {
        for (InternalSource source : sources) {
            // Validation runs before any state is created, so a source rejected by the validator
            // is not registered at all.
            SourceValidator.validate(source);
            // The state store is registered before `attach`, so the source's loading state is
            // readable as soon as it is attached.
            this.store.register(new SourceStateStore(source.getId()));
            source.attach(
                    (SourceComponents) this.sourceScopeService.registerSource(source)
                            .get(Reflection.getOrCreateKotlinClass(SourceComponents.class), null, null));
        }
    }

    @Override
    public void unregister(List<? extends InternalSource> sources) {
        // We only emit the player unloaded event if any of the sources is the active source
        boolean wasActiveSourceUnloaded = false;
        // Checked before the loop below detaches anything, because `isActive` returns false for a
        // detached source.
        for (InternalSource source : sources) {
            if (source.isActive()) {
                wasActiveSourceUnloaded = true;
                break;
            }
        }

        SourceEvent.Unloaded eventToEmitAtPlayerLevel = null;
        SourceEvent.Unloaded latestEvent = null;
        for (InternalSource source : sources) {
            // A source whose scope cannot be unregistered keeps its state, its components and its
            // attachment, and emits nothing.
            if (!this.sourceScopeService.unregisterSource(source.getId())) {
                // If we could not unregister the source, we do nothing.
                continue;
            }

            // Read before the state is forced to `Unloaded` and the store is removed; afterwards
            // `getLoadingState` would always report `Unloaded`.
            LoadingState state = source.getLoadingState();
            this.store.registerHandler(new SourceAction.SetLoadingState(source.getId(), LoadingState.Unloaded));
            this.store.unregister(Reflection.getOrCreateKotlinClass(SourceStateStore.class), source.getId());
            source.detach();

            // Sources that were already `Unloaded` emit nothing, so unregistering a never-loaded
            // source is silent.
            if (state != LoadingState.Unloaded) {
                // After we detach the source, it no longer has a loading state
                SourceEvent.Unloaded unloadedEventAtSourceLevel = new SourceEvent.Unloaded();
                source.getEventEmitter().emit(unloadedEventAtSourceLevel);
                latestEvent = unloadedEventAtSourceLevel;
            }
        }

        // Only emit unloaded if the active source was removed
        if (wasActiveSourceUnloaded) {
            // Example: unregistering [A active and Loaded, B Loaded] gives the player B's event,
            // the last one emitted. For [A active and Loaded, B Unloaded] it gets A's event. If
            // none emitted, nothing reaches the player.
            eventToEmitAtPlayerLevel = latestEvent;
        }
        if (eventToEmitAtPlayerLevel != null) {
            this.playerEventEmitter.emit(eventToEmitAtPlayerLevel);
        }
    }
}
