/*
 * Holds an event name together with the typed private event it names; Gson serializes it through
 * CastEventCallbackAdapter, and only the event has a getter.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.json.CastEventCallbackAdapter;

@com.google.gson.annotations.JsonAdapter(CastEventCallbackAdapter.class)
public class CastEventCallback<T extends PrivateEvent> {
    private String eventName;
    private T event;

    public CastEventCallback(String eventName, T event) {
        this.eventName = eventName;
        this.event = event;
    }

    public T getEvent() {
        return this.event;
    }
}
