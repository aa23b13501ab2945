/*
 * Reads a cast event message by looking up its event name in the registry's event mappings, then
 * parses the data member into the event class named by that mapping. A JSON null event name yields
 * null. An absent name, an unregistered name or a missing data member throws a parse exception.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.bitmovin.player.casting.data.callback.CastCallbackRegistry;
import com.bitmovin.player.casting.data.callback.CastEventCallback;
import com.bitmovin.player.casting.data.callback.EventClassMapping;
import com.bitmovin.player.event.PrivateCastEvent;

import java.lang.reflect.Type;

/**
 * Deserializer for cast events; downcasts the event to the appropriate {@link PrivateCastEvent} subtype
 */
public class CastEventCallbackAdapter implements JsonDeserializer<CastEventCallback<PrivateCastEvent>> {

    @Override
    public CastEventCallback<PrivateCastEvent> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        if(!jsonObject.has("event")) {
            throw new JsonParseException("Could not find event");
        }

        // This check comes before the registry lookup because getAsString fails on a JSON null.
        // The null result then passes up to the envelope adapter, which rejects it.
        if(jsonObject.get("event").isJsonNull()) {
            return null;
        }

        String eventName = jsonObject.get("event").getAsString();
        EventClassMapping eventClassMapping = CastCallbackRegistry.eventMappings.get(eventName);

        // The registry must hold a mapping for every event name that can arrive, because an
        // unlisted name stops parsing of the message.
        if(eventClassMapping == null) {
            throw new JsonParseException("Unsupported event callback");
        }

        if(!jsonObject.has("data")) {
            throw new JsonParseException("Could not find data");
        }

        Class eventClass = eventClassMapping.getEventClass();
        // The class comes raw from the mapping, so this cast holds only if every registered event
        // class extends PrivateCastEvent.
        PrivateCastEvent data = (PrivateCastEvent)context.deserialize(jsonObject.get("data"), eventClass);
        return new CastEventCallback<>(eventName, data);
    }
}
