/*
 * Callback through which Java code receives private events of one type.
 */
package com.bitmovin.player.event;

public interface PrivateEventListener<E extends PrivateEvent> {
    void onEvent(E event);
}
