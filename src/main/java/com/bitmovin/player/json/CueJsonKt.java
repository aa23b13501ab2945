package com.bitmovin.player.json;

import c.b.e.l;
import c.b.e.o;
import c.b.e.s;

import com.bitmovin.player.api.media.subtitle.Cue;

import e.y.d.m;

public final class CueJsonKt {

    /**
     * Serializes {@link Cue} to a JSON object suitable for transmitting to WebUI.
     *
     * @param cueForWebUi cue that gets serialized
     * @param originalCue original subtitle cue used to build the region style
     */
    public static final o serializeCue(s context, Cue cueForWebUi, Cue originalCue, long timeShiftedMillis) {
        m.e(context, "<this>");
        m.e(cueForWebUi, "cueForWebUi");
        m.e(originalCue, "originalCue");
        // The base fields come from cueForWebUi; only the region style uses originalCue.
        l serializedCue = context.b(cueForWebUi);

        o json = serializedCue.s();
        json.B("timestamp", timeShiftedMillis);

        String regionStyle = buildRegionStyle(originalCue);
        if (regionStyle != null) json.C("regionStyle", regionStyle);

        return json;
    }

    private static String buildRegionStyle(Cue cue) {
        String style = "";
        if (cue.getLine() != -Float.MAX_VALUE) style += "top:" + (cue.getLine() * 100) + "%;";
        if (cue.getFractionalPosition() != -Float.MAX_VALUE) style += "left:" + (cue.getFractionalPosition() * 100) + "%;";
        if (cue.getSize() != -Float.MAX_VALUE) style += "width:" + (cue.getSize() * 100) + "%;";
        if (cue.getBitmapHeight() != -Float.MAX_VALUE) style += "height:" + (cue.getBitmapHeight() * 100) + "%;";

        final boolean isEmpty = !(style.length() > 0);
        // null when nothing was set, so serializeCue leaves out regionStyle.
        return !isEmpty ? style : null;
    }
}
