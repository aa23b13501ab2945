package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.MainThreadEventDispatcher;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Builds the event bus as a MainThreadEventDispatcher on the looked-up Handler. Callers see it
 * only as TypedEventEmitter<Event, PrivateEvent>.
 */
final class EventBusDefinition extends n<TypedEventEmitter<Event, PrivateEvent>> implements p<i.b.b.k.a, i.b.b.h.a, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusDefinition INSTANCE = new EventBusDefinition();

    EventBusDefinition() {
        super(2);
    }

    @Override
    public final TypedEventEmitter<Event, PrivateEvent> invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        MainThreadEventDispatcher $this$apply = new MainThreadEventDispatcher((Handler) $receiver.j(a0.b(Handler.class), null, null));
        // Started here, before it is returned, so the emitter is never handed out unstarted.
        $this$apply.start();
        return $this$apply;
    }
}
