/*
 * Creates the CastScope event bus: a MainThreadEventDispatcher typed as TypedEventEmitter<Event,
 * PrivateEvent>, given the unqualified Android Handler and started before it is returned.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.MainThreadEventDispatcher;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class EventBusFactory extends kotlin.jvm.internal.Lambda<TypedEventEmitter<Event, PrivateEvent>> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusFactory INSTANCE = new EventBusFactory();

    EventBusFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final TypedEventEmitter<Event, PrivateEvent> invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The Handler is the same unqualified single injected into the cast players, the state
        // tracker and CastingPlayer.
        Object resolvedHandler = $this$single.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        MainThreadEventDispatcher mainThreadEventDispatcher = new MainThreadEventDispatcher((Handler) resolvedHandler);
        // start() runs before any factory receives the bus, so components that emit on it during
        // their own start see a running dispatcher.
        mainThreadEventDispatcher.start();
        return mainThreadEventDispatcher;
    }
}
