package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;

import java.util.List;

/**
 * The subscriptions of one event class: plain ones, which predicates may hold back, and priority
 * ones, which always receive the event.
 */
public final class SubscriptionHolder<E extends Event> {
    private final List<Subscription<E>> listeners;
    private final List<Subscription<E>> priorityListeners;

    public SubscriptionHolder(List<Subscription<E>> listeners, List<Subscription<E>> priorityListeners) {
        this.listeners = listeners;
        this.priorityListeners = priorityListeners;
    }

    public List<Subscription<E>> getListeners() {
        return this.listeners;
    }

    public List<Subscription<E>> getPriorityListeners() {
        return this.priorityListeners;
    }
}
