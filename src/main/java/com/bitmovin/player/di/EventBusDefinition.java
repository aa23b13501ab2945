/*
 * Builds the player's event emitter: a MainThreadEventDispatcher driven by the Handler resolved
 * from the Koin scope, and started before it is handed out.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.MainThreadEventDispatcher;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EventBusDefinition extends Lambda<TypedEventEmitter<Event, PrivateEvent>> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusDefinition INSTANCE = new EventBusDefinition();

    EventBusDefinition() {
        super(2);
    }

    @Override
    public final TypedEventEmitter<Event, PrivateEvent> invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Handler is resolved without a qualifier or parameters, so the dispatcher receives
        // whichever Handler the scope provides unqualified.
        MainThreadEventDispatcher $this$apply = new MainThreadEventDispatcher((Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // Started here so every consumer of this definition receives a dispatcher that has already
        // been started, with no separate start call needed.
        $this$apply.start();
        return $this$apply;
    }
}
