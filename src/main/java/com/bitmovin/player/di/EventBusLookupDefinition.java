package com.bitmovin.player.di;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Creates nothing. It returns whatever object is registered under TypedEventEmitter, so it shares
 * that emitter instead of making a second one.
 */
final class EventBusLookupDefinition extends n<TypedEventEmitter<Event, PrivateEvent>> implements p<i.b.b.k.a, i.b.b.h.a, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusLookupDefinition INSTANCE = new EventBusLookupDefinition();

    EventBusLookupDefinition() {
        super(2);
    }

    @Override
    public final TypedEventEmitter<Event, PrivateEvent> invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        // The lookup is by raw class, so the cast to the generic TypedEventEmitter<Event,
        // PrivateEvent> is unchecked.
        return (TypedEventEmitter) $receiver.j(a0.b(TypedEventEmitter.class), null, null);
    }
}
