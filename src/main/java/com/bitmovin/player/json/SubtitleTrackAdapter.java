package com.bitmovin.player.json;

import c.b.e.i_2;
import c.b.e.j;
import c.b.e.k;
import c.b.e.l;
import c.b.e.o;
import c.b.e.r;
import c.b.e.s;
import c.b.e.t;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads a subtitle track as one flat object, with its roles as a nested array of
 * objects.
 */
public class SubtitleTrackAdapter implements k<SubtitleTrack>, t<SubtitleTrack> {
    private static String idKey = "id";
    private static String langKey = "lang";
    private static String labelKey = "label";
    private static String urlKey = "url";
    private static String defaultKey = "default";
    private static String isForcedKey = "isForced";
    private static String rolesKey = "roles";
    private static String schemeIdUriKey = "schemeIdUri";
    private static String valueKey = "value";

    @Override
    public l serialize(SubtitleTrack track, Type type, s context) {
        o ret = new o();
        ret.C(idKey, track.getId());
        ret.C(langKey, track.getLanguage());
        ret.C(labelKey, track.getLabel());
        ret.C(urlKey, track.getUrl());
        ret.A(defaultKey, track.isDefault());
        ret.A(isForcedKey, track.isForced());

        // The roles entry is always written, even as an empty array when the track has no roles.
        i_2 rolesArray = new i_2();
        for (MediaTrackRole role : track.getRoles()) {
            o roleObject = new o();
            roleObject.C(schemeIdUriKey, role.getSchemeIdUri());
            roleObject.C(valueKey, role.getValue());
            // Each role object reuses the "id" key, nested inside the role rather than clashing
            // with the track id.
            roleObject.C(idKey, role.getId());
            rolesArray.z(roleObject);
        }

        ret.z(rolesKey, rolesArray);

        return ret;
    }

    @Override
    public SubtitleTrack deserialize(l json, Type type, j context) {
        o jsonObject = json.s();
        // Without a passing id-key check, null is returned instead of a track, so callers must
        // handle null.
        if (!jsonObject.K(idKey)) return null;

        List<MediaTrackRole> roles = new ArrayList<>();

        // Each field falls back to null for strings or false for the two flags when the K/w guard
        // rejects it.
        String id = (jsonObject.K(idKey) && !jsonObject.G(idKey).w()) ? jsonObject.G(idKey).u() : null;
        String language = (jsonObject.K(langKey) && !jsonObject.G(langKey).w()) ? jsonObject.G(langKey).u() : null;
        String label = (jsonObject.K(labelKey) && !jsonObject.G(labelKey).w()) ? jsonObject.G(labelKey).u() : null;
        String url = (jsonObject.K(urlKey) && !jsonObject.G(urlKey).w()) ? jsonObject.G(urlKey).u() : null;
        boolean isDefault = (jsonObject.K(defaultKey) && !jsonObject.G(defaultKey).w()) ? jsonObject.G(defaultKey).a() : false;
        boolean isForced = (jsonObject.K(isForcedKey) && !jsonObject.G(isForcedKey).w()) ? jsonObject.G(isForcedKey).a() : false;

        // Roles stay an empty list unless the roles entry passes both the K and v() checks.
        if (jsonObject.K(rolesKey)) {
            l jsonElements = jsonObject.G(rolesKey);
            if (jsonElements.v()) {
                for (l jsonElement : jsonElements.i()) {
                    r elValue = jsonElement.s().J(valueKey);
                    r elId = jsonElement.s().J(idKey);
                    String elSchemeIdUri = jsonElement.s().J(schemeIdUriKey).u();
                    String value = elValue != null ? elValue.u() : null;
                    String idValue = elId != null ? elId.u() : null;
                    roles.add(new MediaTrackRole(elSchemeIdUri, value, idValue));
                }
            }
        }

        // Arguments are positional, in an order unlike the key order above, so swapping two
        // strings here goes unnoticed by the compiler.
        return new SubtitleTrack(url, null, label, id, isDefault, language, isForced, roles);
    }
}
