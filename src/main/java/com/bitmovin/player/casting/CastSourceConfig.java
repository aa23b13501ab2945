/*
 * Turns a SourceConfig and remote control settings into a Cast MediaInfo for a given receiver
 * version, and checks whether media reported by a receiver matches this source. toMediaInfo builds
 * the payload, metadata and custom data through CastSourceMapper, and adds subtitle tracks as
 * media tracks only for V3 receivers. matchesSourceConfig compares the whole config as JSON for V2
 * receivers, but only the URL for V3 receivers.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.TimelineReferencePoint;
import com.bitmovin.player.json.GsonProvider;
import com.google.android.gms.cast.MediaInfo;

public final class CastSourceConfig {
    private final SourceConfig sourceConfig;
    private final RemoteControlConfig remoteControlConfig;

    public CastSourceConfig(SourceConfig sourceConfig, RemoteControlConfig remoteControlConfig) {
        this.sourceConfig = sourceConfig;
        this.remoteControlConfig = remoteControlConfig;
    }

    /**
     * Drops the options entry, so differences in options never affect the V2 comparison.
     */
    private void removeOptionsKey(com.google.gson.JsonObject obj) {
        if (obj.has("options")) {
            obj.remove("options");
        }
    }

    public final MediaInfo toMediaInfo(CastReceiverVersion googleCastReceiverVersion, double startOffset, TimelineReferencePoint startOffsetTimelineReference) {
        com.google.android.gms.cast.MediaMetadata mediaMetadata = CastSourceMapper.createMediaMetadata(this.sourceConfig);
        // The content ID is the load payload, built from the source, the receiver version, the
        // start offset and its timeline reference.
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(CastSourceMapper.buildLoadPayload(this.sourceConfig, googleCastReceiverVersion, startOffset, startOffsetTimelineReference));
        mediaInfoBuilder.setStreamType(1);
        mediaInfoBuilder.setContentType(CastSourceMapper.getSourceData(this.sourceConfig, googleCastReceiverVersion));
        mediaInfoBuilder.setMetadata(mediaMetadata);

        mediaInfoBuilder.setCustomData(CastSourceMapper.customDataToJson(CastSourceMapper.buildMediaInfoCustomData(this.sourceConfig, googleCastReceiverVersion, this.remoteControlConfig)));

        if (googleCastReceiverVersion == CastReceiverVersion.V3) {
            mediaInfoBuilder.setMediaTracks(SubtitleTrackMapper.toMediaTracks(this.sourceConfig.getSubtitleTracks()));
        }

        MediaInfo mediaInfo = mediaInfoBuilder.build();
        return mediaInfo;
    }

    /**
     * For V2, mediaSourceConfig must parse as a JSON object. Both sides are serialized with the
     * shared Gson after options are removed and then compared as strings, so key order must match
     * too. Any parse or conversion failure, such as JSON that is not an object, returns false.
     */
    public final boolean matchesSourceConfig(CastReceiverVersion googleCastReceiverVersion, String mediaSourceConfig) {
        switch (googleCastReceiverVersion) {
            case V2:
                try {
                    com.google.gson.JsonObject sourceConfigObject = GsonProvider.getGson().toJsonTree(this.sourceConfig).getAsJsonObject();
                    com.google.gson.JsonObject otherSourceConfigObject = new com.google.gson.JsonParser().parse(mediaSourceConfig).getAsJsonObject();
                    this.removeOptionsKey(sourceConfigObject);
                    this.removeOptionsKey(otherSourceConfigObject);

                    return kotlin.jvm.internal.Intrinsics.areEqual(GsonProvider.getGson().toJson(sourceConfigObject), GsonProvider.getGson().toJson(otherSourceConfigObject));
                } catch (Exception e2) {
                    return false;
                }
            case V3:
                // For V3 the string is compared with the source's URL; two null values count as a
                // match.
                return kotlin.jvm.internal.Intrinsics.areEqual(this.sourceConfig.getUrl(), mediaSourceConfig);
            default:
                // Reached only by an enum value other than V2 or V3.
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
