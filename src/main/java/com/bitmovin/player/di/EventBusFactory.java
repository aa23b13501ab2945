package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.MainThreadEventDispatcher;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the MainThreadEventDispatcher registered as TypedEventEmitter under EventBusQualifier.
 * Unqualified TypedEventEmitter lookups do not reach it.
 */
final class EventBusFactory extends e.y.d.n<TypedEventEmitter<Event, PrivateEvent>> implements p<i.b.b.k.a, i.b.b.h.a, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusFactory INSTANCE = new EventBusFactory();

    EventBusFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final TypedEventEmitter<Event, PrivateEvent> invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        MainThreadEventDispatcher mainThreadEventDispatcher = new MainThreadEventDispatcher((Handler) resolvedHandler);
        // Started before return on the resolved Handler.
        mainThreadEventDispatcher.start();
        return mainThreadEventDispatcher;
    }
}
