/*
 * Converts source configs to and from a JSON shape with one URL key per stream type, plus optional
 * poster, title, description, thumbnail, VR, metadata and DRM members. Serialization picks the URL
 * key from the source type and writes DRM as one object per key system, holding a license URL and
 * a header array. Deserialization takes the first stream key present in a fixed order and reads
 * the other members back. Offline configs also carry four snake_case members: the DRM id, the
 * cache directory, the track state file and the offline restriction.
 */
package com.bitmovin.player.json;

import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.offline.OfflineSourceConfigKt;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceConfigAdapter implements JsonSerializer<SourceConfig>, JsonDeserializer<SourceConfig> {

    @Override
    public JsonElement serialize(SourceConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Only the four listed types write a URL. Any other type leaves the object without a
        // stream key, and deserialize would reject that object with "No source is provided".
        switch(src.getType()) {
            case Dash:
                jsonObject.addProperty("dash", src.getUrl());
                break;
            case Hls:
                jsonObject.addProperty("hls", src.getUrl());
                break;
            case Smooth:
                jsonObject.addProperty("smooth", src.getUrl());
                break;
            case Progressive:
                jsonObject.addProperty("progressive", src.getUrl());
                break;
            default:
                break;
        }
        if(src.getPosterSource() != null && src.getPosterSource() != null) {
            jsonObject.addProperty("poster", src.getPosterSource());
            // The persistent flag goes under an "options" object and is written only when a poster
            // is set. Deserialize reads it from the same place.
            JsonObject options = new JsonObject();
            options.addProperty("persistentPoster", src.isPosterPersistent());
            jsonObject.add("options", options);
        }
        if(src.getTitle() != null) {
            jsonObject.addProperty("title", src.getTitle());
        }
        if(src.getDescription() != null) {
            jsonObject.addProperty("description", src.getDescription());
        }
        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if(thumbnailTrack != null) {
            // The thumbnail track is left to the context to serialize, and deserialize reads it
            // back as a ThumbnailTrack in the same way.
            jsonObject.add("thumbnailTrack", context.serialize(thumbnailTrack));
        }
        if(src.getDrmConfig() != null) {
            // The single DRM config is wrapped in a list so that the builder can emit one entry
            // per key system.
            List<DrmConfig> drmConfigs = new ArrayList<>();
            drmConfigs.add(src.getDrmConfig());
            jsonObject.add("drm", buildDrmOptions(drmConfigs));
        }
        // A VR config whose content type is None is left out entirely, just as if no VR config
        // were set.
        if(src.getVrConfig() != null && src.getVrConfig().getVrContentType() != VrContentType.None) {
            jsonObject.add("vr", context.serialize(src.getVrConfig()));
        }
        if(src.getMetadata() != null) {
            jsonObject.add("metadata", context.serialize(src.getMetadata()));
        }
        // These snake_case keys are read back only when deserialization is asked for the offline
        // class.
        if(src instanceof OfflineSourceConfig) {
            OfflineSourceConfig offlineSourceConfig = (OfflineSourceConfig)src;
            byte[] drmKey = offlineSourceConfig.getDrmId();
            File cacheDir = OfflineSourceConfigKt.getCacheDirectory(offlineSourceConfig);
            File stateFile = OfflineSourceConfigKt.getTrackStateFile(offlineSourceConfig);
            boolean restrictToOffline = offlineSourceConfig.isRestrictToOffline();
            jsonObject.add("drm_key", context.serialize(drmKey));
            jsonObject.add("cache_dir", context.serialize(cacheDir));
            jsonObject.add("state_file", context.serialize(stateFile));
            jsonObject.add("restrict_to_offline", context.serialize(restrictToOffline));
        }
        return jsonObject;
    }



    @Override
    public SourceConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        String url;
        SourceType type;
        // Stream keys are checked in the order dash, hls, smooth, progressive. So an object with
        // both "hls" and "progressive" becomes an Hls source that uses the hls URL.
        if(jsonObject.has("dash")) {
            url = jsonObject.getAsJsonPrimitive("dash").getAsString();
            type = SourceType.Dash;
        }
        else if(jsonObject.has("hls")) {
            url = jsonObject.getAsJsonPrimitive("hls").getAsString();
            type = SourceType.Hls;
        }
        else if(jsonObject.has("smooth")) {
            url = jsonObject.getAsJsonPrimitive("smooth").getAsString();
            type = SourceType.Smooth;
        }
        else if(jsonObject.has("progressive")) {
            url = jsonObject.getAsJsonPrimitive("progressive").getAsString();
            type = SourceType.Progressive;
        }
        else {
            throw new JsonParseException("No source is provided");
        }

        SourceConfig sourceConfig;
        // The target type decides which class is built. Only an exact request for
        // OfflineSourceConfig builds the offline form; other target types give a plain
        // SourceConfig, and any offline keys in the object are ignored.
        if(typeOfT.equals(OfflineSourceConfig.class)) {
            sourceConfig = createOfflineConfig(context, jsonObject, url, type);
        }
        else {
            sourceConfig = new SourceConfig(url, type);
        }
        if(jsonObject.has("poster")) {
            sourceConfig.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }
        if(jsonObject.has("options")) {
            // The persistentPoster value is read whether or not a poster key is present.
            JsonObject posterOptions = jsonObject.getAsJsonObject("options");
            if(posterOptions.has("persistentPoster")) {
                sourceConfig.setPosterPersistent(posterOptions.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }
        if(jsonObject.has("title")) {
            sourceConfig.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }
        if(jsonObject.has("description")) {
            sourceConfig.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }
        if(jsonObject.has("vr")) {
            VrConfig vrConfig = context.deserialize(jsonObject.get("vr"), VrConfig.class);
            // If the context parses the VR member to null, the config keeps whatever VR setting it
            // already had.
            if(vrConfig != null) {
                sourceConfig.setVrConfig(vrConfig);
            }
        }
        if(jsonObject.has("thumbnailTrack")) {
            ThumbnailTrack thumbnailTrack = context.deserialize(jsonObject.get("thumbnailTrack"), ThumbnailTrack.class);
            // The parsed thumbnail track is set even when the context returns null for it.
            sourceConfig.setThumbnailTrack(thumbnailTrack);
        }
        if(jsonObject.has("metadata")) {
            // Each metadata value is converted with getAsString, so numbers and booleans become
            // their string form. The values must be primitives for this conversion to work.
            Set<Map.Entry<String, JsonElement>> metadataSource = jsonObject.get("metadata").getAsJsonObject().entrySet();
            Map<String, String> metadata = new HashMap<>();
            for(Map.Entry<String, JsonElement> entry : metadataSource) {
                metadata.put(entry.getKey(), entry.getValue().getAsString());
            }
            sourceConfig.setMetadata(metadata);
        }
        if(jsonObject.has("drm")) {
            JsonObject drmObject = jsonObject.getAsJsonObject("drm");
            // Only the widevine entry is turned into a DRM config, and any other key system under
            // drm is ignored. Inside a widevine entry, LA_URL is required.
            if(drmObject.has("widevine")) {
                JsonObject widevineObject = drmObject.getAsJsonObject("widevine");
                String licenseUrl = widevineObject.getAsJsonPrimitive("LA_URL").getAsString();
                DrmConfig drmConfig = new WidevineConfig(licenseUrl);
                if(widevineObject.has("headers")) {
                    // Headers are parsed only when the key exists. Otherwise the Widevine config
                    // keeps its own header setting.
                    HashMap<String, String> headers = parseHeaders(widevineObject);
                    drmConfig.setHttpHeaders(headers);
                }
                sourceConfig.setDrmConfig(drmConfig);
            }
        }
        return sourceConfig;
    }

    /**
     * Reads the four offline members, each defaulting to null or false when absent, and passes
     * them along with the URL and type to the offline constructor.
     */
    private static OfflineSourceConfig createOfflineConfig(JsonDeserializationContext context, JsonObject jsonObject, String url, SourceType type) {
        byte[] drmKey = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);
        return new OfflineSourceConfig(url, type, drmKey, cacheDir, stateFile, restrictToOffline);
    }

    /**
     * A missing key gives null. Otherwise the context decides how the stored value becomes a File,
     * matching how serialize wrote it.
     */
    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        if(!jsonObject.has("cache_dir")) {
            return null;
        }
        JsonElement cacheDirPrimitive = jsonObject.get("cache_dir");
        return context.deserialize(cacheDirPrimitive, File.class);
    }

    /**
     * Headers arrive as an array of {name, value} objects. Entries with an empty name are skipped,
     * and a repeated name keeps its last value. For example,
     * [{"name":"A","value":"1"},{"name":"A","value":"2"}] gives {A=2}.
     */
    private HashMap<String, String> parseHeaders(JsonObject drmDefinition) {
        JsonArray headerDefinitions = drmDefinition.getAsJsonArray("headers");
        HashMap<String, String> headers = new HashMap<>();
        for(JsonElement headerDefinition : headerDefinitions) {
            JsonObject headerObject = headerDefinition.getAsJsonObject();
            String name = headerObject.getAsJsonPrimitive("name").getAsString();
            String value = headerObject.getAsJsonPrimitive("value").getAsString();
            if(name == null || name.isEmpty() || value == null) {
                continue;
            }
            headers.put(name, value);
        }
        return headers;
    }

    /**
     * When the restriction is absent, playback is not limited to offline.
     */
    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        if(!jsonObject.has("restrict_to_offline")) {
            return false;
        }
        return jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean();
    }

    /**
     * When the DRM id is absent, the result is null. Otherwise the context parses the stored value
     * as a byte array, mirroring how serialize wrote it.
     */
    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        if(!jsonObject.has("drm_key")) {
            return null;
        }
        JsonElement drmKeyPrimitive = jsonObject.get("drm_key");
        return context.deserialize(drmKeyPrimitive, byte[].class);
    }

    /**
     * When no state file is given, the result is null and the offline constructor receives null
     * for it.
     */
    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        if(!jsonObject.has("state_file")) {
            return null;
        }
        JsonElement stateFilePrimitive = jsonObject.get("state_file");
        return context.deserialize(stateFilePrimitive, File.class);
    }

    /**
     * Emits one object per recognized key system, keyed "widevine" or "playready". Each object has
     * an LA_URL and, when headers exist, a header array in the shape that parseHeaders reads.
     * Configs for other key systems, or without a license URL, are skipped, so the result can be
     * an empty object.
     */
    private JsonObject buildDrmOptions(List<DrmConfig> drmConfigs) {
        JsonObject drmOptions = new JsonObject();
        for(DrmConfig drmConfig : drmConfigs) {
            String keySystem = null;
            if(drmConfig.getUuid() == WidevineConfig.UUID) {
                keySystem = "widevine";
            }
            if(drmConfig.getUuid() == C.PLAYREADY_UUID) {
                keySystem = "playready";
            }
            if(keySystem == null || drmConfig.getLicenseUrl() == null) {
                continue;
            }
            JsonObject options = new JsonObject();
            options.addProperty("LA_URL", drmConfig.getLicenseUrl());

            // A null or empty header map writes no headers member at all, rather than an empty
            // array.
            if(drmConfig.getHttpHeaders() != null && drmConfig.getHttpHeaders().size() > 0) {
                JsonArray headers = new JsonArray();
                for(Map.Entry<String, String> entry : drmConfig.getHttpHeaders().entrySet()) {
                    JsonObject header = new JsonObject();
                    header.addProperty("name", entry.getKey());
                    header.addProperty("value", entry.getValue());
                    headers.add(header);
                }
                options.add("headers", headers);
            }
            drmOptions.add(keySystem, options);
        }
        return drmOptions;
    }

}
