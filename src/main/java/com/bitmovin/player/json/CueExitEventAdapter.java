/*
 * Serializes a cue-exit event by building a fresh cue from the event's start, end and content.
 * That cue is passed with the event's original cue and timestamp to the same shared serializer
 * that the cue-enter adapter uses.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.media.subtitle.Cue;

import java.lang.reflect.Type;

/**
 * Serializer for [PlayerEvent.CueExit] into a JSON format that can be consumed by the web UI
 */
public final class CueExitEventAdapter implements JsonSerializer<PlayerEvent.CueExit> {

    @Override
    public JsonElement serialize(PlayerEvent.CueExit src, Type typeOfSrc, JsonSerializationContext context) {
        // The choice depends only on whether an image is present: if it is, text and HTML are left
        // out of the rebuilt cue.
        Cue cue = src.getImage() == null ? new Cue(src.getStart(), src.getEnd(), src.getText(), src.getHtml()) : new Cue(src.getStart(), src.getEnd(), src.getImage());
        JsonObject jsonObject = CueJsonKt.serializeCue(context, cue, src.getCue(), src.getTimestamp());
        return jsonObject;
    }

}
