/*
 * Builds a ClearKey license JSON from the configured entries and reads the key id out of a key
 * request's JSON payload. Both public methods only delegate to private helpers.
 */
package com.bitmovin.player.drm2;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import com.bitmovin.player.api.drm.ClearKeyConfig;
import com.bitmovin.player.api.drm.ClearKeyConfigEntry;
import com.bitmovin.player.util.ClearKeyJson;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClearKeyUtilsKt {
  /**
   * The result has the form {"type":"temporary","keys":[...]} with one JWK per config entry, in
   * array order, each built from its entry and the same str; a config with no entries gives an
   * empty "keys" array.
   */
  private static final JSONObject buildLicense(ClearKeyConfig clearKeyConfig, String str) throws JSONException {
    JSONArray jSONArray = new JSONArray();
    ClearKeyConfigEntry[] entries = clearKeyConfig.getEntries();
    int length = entries.length;
    int i = 0;
    while (i < length) {
      ClearKeyConfigEntry clearKeyConfigEntry = entries[i];
      i++;
      jSONArray.put(ClearKeyJson.toJwk(clearKeyConfigEntry, str));
    }
    JSONObject jSONObject = new JSONObject();
    jSONObject.put("type", "temporary");
    jSONObject.put("keys", jSONArray);
    return jSONObject;
  }

  public static final JSONObject createLicense(ClearKeyConfig clearKeyConfig, String str) throws JSONException {
    return buildLicense(clearKeyConfig, str);
  }

  public static final String extractKid(ExoMediaDrm.KeyRequest keyRequest) throws JSONException {
    return parseKid(keyRequest);
  }

  // Returns the first key id of the request's "kids" array, or an empty string if there is none
  private static final String parseKid(ExoMediaDrm.KeyRequest keyRequest) throws JSONException {
    byte[] data = keyRequest.getData();
    // Throws if the request carries null data, before any parsing starts.
    Intrinsics.checkNotNullExpressionValue(data, "this.data");
    Charset charset = kotlin.text.Charsets.UTF_8;
    // The bytes are decoded as UTF-8 and must form a JSON object; otherwise the JSONObject
    // constructor throws JSONException.
    JSONObject jSONObject = new JSONObject(new String(data, charset));
    // Only the first id is returned even when there are several, and a present but empty "kids"
    // array makes getString(0) throw JSONException.
    String string = jSONObject.has("kids") ? jSONObject.getJSONArray("kids").getString(0) : "";
    Intrinsics.checkNotNullExpressionValue(string, "JSONObject(String(this.data)).run {\n        if (has(PROPERTY_KIDS)) {\n            getJSONArray(PROPERTY_KIDS).getString(0)\n        } else {\n            \"\"\n        }\n    }");
    return string;
  }
}
