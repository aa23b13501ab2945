package com.bitmovin.player.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

/**
 * Subscription side of the private events of type I that the player's components send each other.
 * Listeners are added per event class and removed from every class they were added for.
 */
public interface PrivateEventEmitter<I extends PrivateEvent> {

    /**
     * Subscribes a Java listener for a private event class.
     */
    <E extends I> void addTypedListener(Class<E> eventClass, PrivateEventListener<E> eventListener);

    /**
     * Subscribes an action for a private event class.
     */
    <E extends I> void addTypedSubscription(KClass<E> eventClass, Function1<? super E, Unit> action);

    /**
     * Removes a Java listener added with addTypedListener from every private event class.
     */
    <E extends I> void addListener(PrivateEventListener<E> eventListener);

    /**
     * Removes an action added with addTypedSubscription from every private event class.
     */
    <E extends I> void subscribe(Function1<? super E, Unit> action);

    /**
     * Same as addTypedListener.
     */
    default <E extends I> void addListener(Class<E> eventClass, PrivateEventListener<E> eventListener) {
        addTypedListener(eventClass, eventListener);
    }

    /**
     * Same as addTypedSubscription.
     */
    default <E extends I> void addTypedListener(KClass<E> eventClass, Function1<? super E, Unit> action) {
        addTypedSubscription(eventClass, action);
    }

    /**
     * Removes a Java listener from every private event class.
     */
    default <E extends I> void removeListener(PrivateEventListener<E> eventListener) {
        addListener(eventListener);
    }

    /**
     * Removes an action from every private event class.
     */
    default <E extends I> void removeListener(Function1<? super E, Unit> action) {
        subscribe(action);
    }
}
