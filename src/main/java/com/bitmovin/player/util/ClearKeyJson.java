/*
 * Builds a ClearKey JSON Web Key from a config entry whose key and key id are hex strings. Each
 * value is left-padded to an even length, turned into bytes and then into Base64 by
 * HexBase64Codec, and the results fill the "kty", "kid" and "k" fields.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.api.drm.ClearKeyConfigEntry;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClearKeyJson {
    public static final String toBase64Key(ClearKeyConfigEntry clearKeyConfigEntry) {
        // For the key "abc", padHex gives "0abc", which becomes the bytes 0x0a and 0xbc before
        // encoding.
        return HexBase64Codec.toBase64(HexBase64Codec.hexToBytes(HexBase64Codec.padHex(clearKeyConfigEntry.getKey())));
    }

    public static final JSONObject toJwk(ClearKeyConfigEntry clearKeyConfigEntry, String missingKidPlaceholder) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String base64Kid = toBase64Kid(clearKeyConfigEntry);
        // When the entry has no kid, the caller's placeholder is written as "kid" instead.
        if (base64Kid != null) {
            missingKidPlaceholder = base64Kid;
        }
        jSONObject.put("kty", "oct");
        jSONObject.put("kid", missingKidPlaceholder);
        jSONObject.put("k", toBase64Key(clearKeyConfigEntry));
        return jSONObject;
    }

    public static final String toBase64Kid(ClearKeyConfigEntry clearKeyConfigEntry) {
        String kid = clearKeyConfigEntry.getKid();
        String paddedKid = kid != null ? HexBase64Codec.padHex(kid) : null;
        if (paddedKid == null) {
            return null;
        }
        byte[] kidBytes = HexBase64Codec.hexToBytes(paddedKid);
        return kidBytes == null ? null : HexBase64Codec.toBase64(kidBytes);
    }
}
