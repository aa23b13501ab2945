/*
 * Turns a player SourceConfig into the parts a Cast load needs, shaped by the receiver version:
 * the content string and its MIME type, generic media metadata, and, for V3 receivers, custom data
 * with DRM settings, source metadata and credential flags. For V2 the content is the whole config
 * serialized to JSON with start-offset options merged in; for V3 it is just the source URL. DRM
 * configs are converted by UUID, and ClearKey keys are embedded as a base64 data URI in place of a
 * license URL. The public methods are thin entry points over private builders.
 */
package com.bitmovin.player.casting;

import android.net.Uri;

import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.bitmovin.player.api.drm.ClearKeyConfig;
import com.bitmovin.player.api.drm.ClearKeyConfigEntry;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.TimelineReferencePoint;
import com.bitmovin.player.casting.data.caf.CafDrmConfig;
import com.bitmovin.player.casting.data.caf.CafSourceOptions;
import com.bitmovin.player.casting.data.caf.MediaInfoCustomData;
import com.bitmovin.player.drm.DrmSystem;
import com.bitmovin.player.json.GsonProvider;
import com.bitmovin.player.util.ClearKeyJson;
import com.bitmovin.player.util.HexBase64Codec;
import com.bitmovin.player.util.MimeType;
import com.bitmovin.player.util.SourceMediaItems;
import com.google.android.gms.cast.MediaMetadata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CastSourceMapper {
    /**
     * Picks the DRM system from the UUID; any UUID other than Widevine, ClearKey or PlayReady
     * throws IllegalArgumentException.
     */
    private static final CafDrmConfig createCafDrmConfig(DrmConfig config, boolean sendWithCredentials) {
        DrmSystem drmSystem;
        UUID uuid = config.getUuid();

        if (kotlin.jvm.internal.Intrinsics.areEqual(uuid, com.google.android.exoplayer2.C.WIDEVINE_UUID)) {
            drmSystem = DrmSystem.Widevine;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(uuid, com.google.android.exoplayer2.C.CLEARKEY_UUID)) {
            drmSystem = DrmSystem.Clearkey;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(uuid, com.google.android.exoplayer2.C.PLAYREADY_UUID)) {
            drmSystem = DrmSystem.Playready;
        } else {
            throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("Unknown DRM system: ", config.getUuid()));
        }

        // ClearKey carries its keys inline as a data URI; other systems use the configured license
        // URL, or an empty string when none is set.
        String licenseUrl;
        if (config instanceof ClearKeyConfig) {
            licenseUrl = clearKeyToDataUri((ClearKeyConfig)config);
        } else {
            licenseUrl = config.getLicenseUrl();
            if(licenseUrl == null) {
                licenseUrl = "";
            }
        }
        Map<String, String> httpHeaders = config.getHttpHeaders();

        // Headers are normalized in two passes that keep insertion order: entries with a null key
        // are dropped, then null values become empty strings, so {A:null, null:x} gives {A:""}. A
        // null header map stays null.
        if(httpHeaders != null) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            for(Map.Entry<String, String> element: httpHeaders.entrySet()) {
            	if(!(element.getKey() == null)) {
                    linkedHashMap.put(element.getKey(), element.getValue());
            	}
            }
            LinkedHashMap<String, String> map = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(linkedHashMap.size()));
            for(Map.Entry<String, String> entry: linkedHashMap.entrySet()) {
                String key = entry.getKey();
                String str = entry.getValue();
                if(str == null) {
                    str = "";
                }
                map.put(key, str);
            }
            httpHeaders = map;
        }

        return new CafDrmConfig(drmSystem, licenseUrl, httpHeaders, sendWithCredentials);
    }

    public static final MediaInfoCustomData buildMediaInfoCustomData(SourceConfig config, CastReceiverVersion version, RemoteControlConfig remoteControlConfig) {
        return buildCustomData(config, version, remoteControlConfig);
    }

    public static final MediaMetadata createMediaMetadata(SourceConfig config) {
        return buildMediaMetadata(config);
    }

    /**
     * Builds {"keys":[...]} with one JWK per ClearKey entry, takes its UTF-8 bytes, base64-encodes
     * them and adds the JSON data-URI prefix, so the keys travel in the license URL field. Any
     * failure, such as a JSONException, is rethrown unchanged through sneakyThrow.
     */
    private static final String clearKeyToDataUri(ClearKeyConfig config) {
        try {
            JSONObject json = new JSONObject();
            JSONArray keys = new JSONArray();
            ClearKeyConfigEntry [] entries = config.getEntries();
            for(ClearKeyConfigEntry element : entries) {
                keys.put(ClearKeyJson.toJwk(element, ""));
            }

            json.put("keys",keys);
            String jsonString = json.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonString, "it.toString()");
            byte[] bytes = jsonString.getBytes(kotlin.text.Charsets.UTF_8);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            return kotlin.jvm.internal.Intrinsics.stringPlus("data:application/json;base64,", HexBase64Codec.toBase64(bytes));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final String getSourceData(SourceConfig config, CastReceiverVersion version) {
        return buildSourceData(config, version);
    }

    /**
     * Produces the content string of the load request. For V2 the whole SourceConfig is serialized
     * with the shared Gson and an "options" object is attached; for V3 only the source URL is
     * sent. A null config or version throws.
     */
    public static final String buildLoadPayload(SourceConfig config, CastReceiverVersion googleCastReceiverVersion, double startOffset, TimelineReferencePoint startOffsetTimelineRef) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(config, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(googleCastReceiverVersion, "googleCastReceiverVersion");

        String dataString = "";

        switch (googleCastReceiverVersion) {
            case V2:
                GsonProvider gsonProvider = GsonProvider.INSTANCE;
                com.google.gson.JsonObject options = GsonProvider.getGson().toJsonTree(config).getAsJsonObject();
                com.google.gson.JsonObject url = new com.google.gson.JsonObject();
                // Example: startOffset 10 with End gives options
                // {"startOffset":10.0,"startOffsetTimelineReference":"end"}. A null reference, or
                // one that is neither Start nor End, leaves the reference key out.
                url.addProperty("startOffset", startOffset);


                if(startOffsetTimelineRef != null) {
                    String timelineRef;
                    switch(startOffsetTimelineRef) {
                        case Start:
                            timelineRef = "start";
                            url.addProperty("startOffsetTimelineReference", timelineRef);
                            break;
                        case End:
                            timelineRef = "end";
                            url.addProperty("startOffsetTimelineReference", timelineRef);
                            break;
                        default:
                            break;
                    }

                }

                // JsonObject.add replaces any "options" member that the serialized config already
                // had.
                options.add("options", url);
                dataString = GsonProvider.getGson().toJson(options);
                break;
            case V3:
                dataString = config.getUrl();
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

        return dataString;
    }

    public static final JSONObject customDataToJson(MediaInfoCustomData customData) {
        return buildCustomDataJson(customData);
    }

    /**
     * Only V3 receivers get custom data; every other version yields null, which customDataToJson
     * passes through as null. For V3, remoteControlConfig must be non-null, because both
     * credential flags and the DRM flag are read from it.
     */
    private static final MediaInfoCustomData buildCustomData(SourceConfig config, CastReceiverVersion version, RemoteControlConfig remoteControlConfig) {
        switch (version) {
            case V3:

                CafDrmConfig cafDrm = null;
                DrmConfig drm = config.getDrmConfig();
                if(drm != null) {
                    cafDrm = createCafDrmConfig(drm, remoteControlConfig.getSendDrmLicenseRequestsWithCredentials());
                }

                // The source's metadata map is forwarded unchanged. CafSourceOptions takes the
                // segment-request flag first, then the manifest-request flag.
                Map customData = config.getMetadata();
                CafSourceOptions sourceOptions = new CafSourceOptions(remoteControlConfig.getSendSegmentRequestsWithCredentials(), remoteControlConfig.getSendManifestRequestsWithCredentials());
                return new MediaInfoCustomData(cafDrm, customData, sourceOptions);
            default:
                return null;
        }

    }

    
    /**
     * Uses metadata type 0, the generic Cast type. A missing title or description is sent as an
     * empty string, while the poster is added as an image only when a poster URL exists.
     */
    private static final MediaMetadata buildMediaMetadata(SourceConfig config) {
        MediaMetadata mediaMeta = new MediaMetadata(0);

        String title = config.getTitle();
        if(title == null){
            title = "";
        }
        mediaMeta.putString("title",title);

        String description = config.getDescription();
        if(description == null) {
            description = "";
        }
        mediaMeta.putString("description", description);
        String posterSource = config.getPosterSource();
        if(posterSource != null) {
            Uri uri = Uri.parse(posterSource);
            mediaMeta.addImage(new com.google.android.gms.common.images.WebImage(uri));
        }

        return mediaMeta;
    }

    /**
     * Returns the MIME type that matches buildLoadPayload's content: JSON for V2, whose content is
     * the serialized config, and the source's own MIME type for V3, whose content is the media
     * URL.
     */
    private static final String buildSourceData(SourceConfig config, CastReceiverVersion version) {

        switch(version) {
            case V2:
                return MimeType.Json.getMimeType();
            case V3:
                return SourceMediaItems.getSourceMimeType(config);
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Serializes with Gson and then parses the string into an org.json JSONObject. Null input
     * gives null, and a parse failure is rethrown unchanged.
     */
    private static final JSONObject buildCustomDataJson(MediaInfoCustomData customData) {
        try {
            JSONObject dataJson = null;
            if(customData != null) {
                GsonProvider gsonProvider = GsonProvider.INSTANCE;
                String jsonString = GsonProvider.getGson().toJson(customData);

                dataJson = new JSONObject(jsonString);
            }
            return dataJson;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
