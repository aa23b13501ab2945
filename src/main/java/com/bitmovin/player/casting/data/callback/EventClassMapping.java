/*
 * Wraps one event class, a subtype of PrivateEvent, for the name lookup tables; MethodEventMapping
 * extends it with a result type.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.event.PrivateEvent;

public class EventClassMapping {
    private Class<? extends PrivateEvent> eventClass;

    public EventClassMapping(Class<? extends PrivateEvent> eventClass) {
        this.eventClass = eventClass;
    }

    public Class<? extends PrivateEvent> getEventClass() {
        return this.eventClass;
    }
}
