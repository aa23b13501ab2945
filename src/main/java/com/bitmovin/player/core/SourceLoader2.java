/*
 * Moves one source through its loading states. `load` marks the source `Loading` in the state
 * store and emits `Load`. When preparation finishes, `onPrepared` marks it `Loaded` and emits
 * `Loaded`. `onReleased` clears the prepared flag, and both callbacks lock on the instance.
 */
package com.bitmovin.player.core;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.LoadingState;
import com.bitmovin.player.state.SourceAction;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SourceLoader2 extends AbstractStartable implements PreparationListener, ReleaseListener {
    private boolean prepared;
    private final TypedEventEmitter<SourceEvent, ?> eventEmitter;
    private final InternalSource source;
    private final StoreRegistry store;
    /**
     * Callbacks run inside `onPrepared`, under the instance lock.
     */
    private final List<Function0<Unit>> pendingCallbacks;

    public SourceLoader2(TypedEventEmitter<SourceEvent, ?> eventEmitter, InternalSource source, StoreRegistry store) {
        this.eventEmitter = eventEmitter;
        this.source = source;
        this.store = store;
        this.pendingCallbacks = new ArrayList<>();
    }

    @Override
    public void load() {
        // The notice that the media source started to prepare is posted to this thread, so it can
        // arrive after the source was unloaded; by then this service is stopped and the source's
        // state is gone.
        if (!isStarted()) {
            return;
        }
        // The loading state is keyed by the source id, matching the `SourceStateStore` that
        // `PlayerSource.getLoadingState` reads.
        this.store.registerHandler(new SourceAction.SetLoadingState(this.source.getId(), LoadingState.Loading));
        this.eventEmitter.emit(new SourceEvent.Load(this.source));
    }

    @Override
    public synchronized void onPrepared() {
        this.prepared = true;
        // Queued callbacks run before the `Loaded` state is set and before the event is emitted.
        for (Function0<Unit> callback : this.pendingCallbacks) {
            callback.invoke();
        }

        this.store.registerHandler(new SourceAction.SetLoadingState(this.source.getId(), LoadingState.Loaded));
        this.eventEmitter.emit(new SourceEvent.Loaded(this.source));
    }

    @Override
    public synchronized void onReleased() {
        this.prepared = false;
    }
}
