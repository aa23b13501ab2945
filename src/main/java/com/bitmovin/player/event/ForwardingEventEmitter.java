package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;

/**
 * An emitter that also hands its events on to the player's emitter.
 */
public interface ForwardingEventEmitter<T extends Event, I extends PrivateEvent> extends TypedEventEmitter<T, I> {
    void attachEmitter(TypedEventEmitter<Event, PrivateEvent> playerEventEmitter);
}
