package com.bitmovin.player.event;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.Event;

/**
 * The player's event bus: public events reach their listeners on the main thread, at once when
 * emitted there and otherwise posted to the main handler. Private events are delivered on the
 * emitting thread. Public events emitted while the bus is stopped are dropped.
 */
public final class MainThreadEventDispatcher extends AbstractEventEmitter<Event, PrivateEvent> {
    private final Handler mainHandler;

    public MainThreadEventDispatcher(Handler mainHandler) {
        super(mainHandler);
        this.mainHandler = mainHandler;
    }

    @Override
    public <E extends Event> void emit(E event) {
        if (!isStarted()) {
            return;
        }
        if (Looper.myLooper() == mainHandler.getLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(() -> dispatch(event));
        }
    }
}
