package com.bitmovin.player.api.event;

/**
 * Receives the {@link Event events} it was subscribed for.
 */
public interface EventListener<E extends Event> {
    void onEvent(E event);
}
