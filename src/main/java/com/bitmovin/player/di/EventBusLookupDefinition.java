/*
 * Koin definition that creates nothing. It returns the TypedEventEmitter that the calling scope
 * already resolves, so that emitter can be exposed through another definition.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EventBusLookupDefinition extends Lambda<TypedEventEmitter<Event, PrivateEvent>> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TypedEventEmitter<Event, PrivateEvent>> {
    public static final EventBusLookupDefinition INSTANCE = new EventBusLookupDefinition();

    EventBusLookupDefinition() {
        super(2);
    }

    @Override
    public final TypedEventEmitter<Event, PrivateEvent> invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The lookup uses the raw TypedEventEmitter class with no qualifier or parameters, and the
        // result is cast back to the emitter type. If the scope has no matching definition, the
        // lookup fails and no emitter is returned.
        return (TypedEventEmitter) $receiver.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
    }
}
