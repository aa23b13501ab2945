/*
 * Turns a subtitle cue into a JSON object for the web UI. The context first serializes one cue as
 * usual. A timestamp is then added to that object. A CSS-style regionStyle string is added too,
 * built from the other cue, when any of its layout values is set.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import com.bitmovin.player.api.media.subtitle.Cue;

import kotlin.jvm.internal.Intrinsics;

public final class CueJsonKt {

    /**
     * Serializes {@link Cue} to a JSON object suitable for transmitting to WebUI.
     *
     * @param cueForWebUi cue that gets serialized
     * @param originalCue original subtitle cue used to build the region style
     */
    public static final JsonObject serializeCue(JsonSerializationContext context, Cue cueForWebUi, Cue originalCue, long timeShiftedMillis) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(cueForWebUi, "cueForWebUi");
        Intrinsics.checkNotNullParameter(originalCue, "originalCue");
        JsonElement serializedCue = context.serialize(cueForWebUi);

        // The serialized cue must be a JSON object; getAsJsonObject throws otherwise.
        JsonObject json = serializedCue.getAsJsonObject();
        json.addProperty("timestamp", timeShiftedMillis);

        String regionStyle = buildRegionStyle(originalCue);
        if (regionStyle != null) json.addProperty("regionStyle", regionStyle);

        return json;
    }

    private static String buildRegionStyle(Cue cue) {
        String style = "";
        // -Float.MAX_VALUE marks an unset value, which is skipped. Set values are fractions scaled
        // to percent, so a line of 0.5f adds "top:50.0%;".
        if (cue.getLine() != -Float.MAX_VALUE) style += "top:" + (cue.getLine() * 100) + "%;";
        if (cue.getFractionalPosition() != -Float.MAX_VALUE) style += "left:" + (cue.getFractionalPosition() * 100) + "%;";
        if (cue.getSize() != -Float.MAX_VALUE) style += "width:" + (cue.getSize() * 100) + "%;";
        if (cue.getBitmapHeight() != -Float.MAX_VALUE) style += "height:" + (cue.getBitmapHeight() * 100) + "%;";

        // An empty string means all four values are unset. It becomes null, so serializeCue adds
        // no regionStyle key.
        final boolean isEmpty = !(style.length() > 0);
        return !isEmpty ? style : null;
    }
}
