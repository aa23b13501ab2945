/*
 * Builds finished MediaItems from a SourceConfig and maps source types to the MIME strings in
 * MimeType.
 */
package com.bitmovin.player.util;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.source.SourceConfig;

import java.util.List;

public final class SourceMediaItems {
    public static final MediaItem createMediaItem(SourceConfig sourceConfig, List<? extends StreamKey> list) {
        MediaItem mediaItem = SourceMediaItemBuilder.createMediaItemBuilder(sourceConfig, list).build();
        return mediaItem;
    }

    public static final String getSourceMimeType(SourceConfig sourceConfig) {
        MimeType mimeType;
        // Dash, Hls and Smooth map to the adaptive-format MIME strings; any other value reaches
        // default and throws.
        switch (sourceConfig.getType()) {
            case Dash:
                mimeType = MimeType.Dash;
                break;
            case Hls:
                mimeType = MimeType.Hls;
                break;
            case Smooth:
                mimeType = MimeType.SmoothStreaming;
                break;
            case Progressive:
                // Progressive sources get video/mp4 from the nested VideoMimeType enum, returned
                // directly.
                return MimeType.VideoMimeType.Mp4.getMimeType();
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return mimeType.getMimeType();
    }
}
