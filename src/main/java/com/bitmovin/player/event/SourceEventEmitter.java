/*
 * Delivers source events to this emitter's own subscribers, then forwards the same event to the
 * attached emitter, but only while the source reports itself active. setSource and attachEmitter
 * must both run before the first emit, since emit reads the source every time and the emitter
 * whenever the source is active.
 */
package com.bitmovin.player.event;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerComponent;

public final class SourceEventEmitter extends AbstractEventEmitter<SourceEvent, PrivateEvent> implements PlayerComponent, ForwardingEventEmitter<SourceEvent, PrivateEvent> {
    private InternalSource source;
    private TypedEventEmitter<Event, PrivateEvent> emitter;

    public SourceEventEmitter(Handler mainHandler) {
        super(mainHandler);
    }

    @Override
    public <E extends SourceEvent> void emit(E event) {
        // Local subscribers are called first, whatever state the source is in.
        dispatch(event);
        Source source = this.source;
        if (source.isActive()) {
            TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = this.emitter;
            typedEventEmitter.emit(event);
        }
    }

    @Override
    public void attachEmitter(TypedEventEmitter<Event, PrivateEvent> playerEventEmitter) {
        this.emitter = playerEventEmitter;
    }

    public void setSource(InternalSource source) {
        this.source = source;
    }
}
