package com.bitmovin.player.api.event;

/**
 * This interface describes the functions which are offered for subscribing or unsubscribing to Player or Source
 * {@link Event events}. This interface is for use in Java only, use the specialized subinterfaces in Kotlin.
 */
public interface JavaEventEmitter<T extends Event> {
    /**
     * Subscribes an {@link EventListener eventListener} for an {@link Event event}. It will be triggered every time
     * such an {@link Event event} is emitted.
     *
     * @param eventClass The class of the {@link Event event} to register the {@link EventListener eventListener} for
     * @param eventListener An {@link EventListener eventListener} to subscribe
     */
    public <E extends T> void on(Class<E> eventClass, EventListener<E> eventListener);

    /**
     * Subscribes an {@link EventListener eventListener} for an {@link Event event}. It will be triggered once for any
     * {@link Event event} of that type.
     *
     * @param eventClass The class of the {@link Event event} to register the {@link EventListener eventListener} for
     * @param eventListener An {@link EventListener eventListener} to subscribe
     */
    public <E extends T> void next(Class<E> eventClass, EventListener<E> eventListener);

    /**
     * Unsubscribes an {@link EventListener eventListener}. If it was subscribed for an {@link Event event} already, it
     * will -- from now on -- no longer be triggered for  {@link Event events} of this type.
     *
     * @param eventClass The class of the {@link Event event} to unregister the {@link EventListener eventListener} for
     * @param eventListener An {@link EventListener eventListener} to unsubscribe
     */
    public <E extends T> void off(Class<E> eventClass, EventListener<E> eventListener);

    /**
     * Unsubscribes an {@link EventListener eventListener}. If it was subscribed for an {@link Event event} already, it
     * will -- from now on -- no longer be triggered for incoming {@link Event events}.
     *
     * @param eventListener An {@link EventListener eventListener} to unsubscribe
     */
    public <E extends T> void off(EventListener<E> eventListener);
}
