/*
 * Offers static helpers that subscribe a Function1 action to an emitter, either through on or
 * through next, with variants for plain, player and source emitters. Each helper rejects a null
 * emitter or action. It then passes the action together with a KClass that
 * Reflection.getOrCreateKotlinClass returns for Event, PlayerEvent or SourceEvent respectively.
 */
package com.bitmovin.player.api.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class EventEmitterKt {
    public static final <E extends Event> void on(EventEmitter<Event> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // The key is the KClass of Event itself, so the action is registered for the Event class
        // as a whole.
        emitter.on(Reflection.getOrCreateKotlinClass(Event.class), action);
    }

    public static final <E extends Event> void next(EventEmitter<Event> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // Like on above, but forwarded to the emitter's next.
        emitter.next(Reflection.getOrCreateKotlinClass(Event.class), action);
    }

    public static final <E extends PlayerEvent> void onPlayerEvent(EventEmitter<PlayerEvent> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // Registered under the KClass of PlayerEvent on an emitter typed to PlayerEvent.
        emitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.class), action);
    }

    public static final <E extends PlayerEvent> void nextPlayerEvent(EventEmitter<PlayerEvent> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // Same key as onPlayerEvent, but sent through next.
        emitter.next(Reflection.getOrCreateKotlinClass(PlayerEvent.class), action);
    }

    public static final <E extends SourceEvent> void onSourceEvent(EventEmitter<SourceEvent> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // Registered under the KClass of SourceEvent on an emitter typed to SourceEvent.
        emitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.class), action);
    }

    public static final <E extends SourceEvent> void nextSourceEvent(EventEmitter<SourceEvent> emitter, Function1<? super E, Unit> action) {
        Intrinsics.checkNotNullParameter(emitter, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.reifiedOperationMarker(4, "E");
        // Same key as onSourceEvent, but sent through next.
        emitter.next(Reflection.getOrCreateKotlinClass(SourceEvent.class), action);
    }
}
