package com.bitmovin.player.util;

import c.b.b.b.q0;
import c.b.b.b.z1.i0;

import com.bitmovin.player.api.source.SourceConfig;

import java.util.List;

public final class SourceMediaItems {
    public static final q0 createMediaItem(SourceConfig sourceConfig, List<? extends i0> list) {
        q0 mediaItem = SourceMediaItemBuilder.createMediaItemBuilder(sourceConfig, list).a();
        return mediaItem;
    }

    public static final String getSourceMimeType(SourceConfig sourceConfig) {
        MimeType mimeType;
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
            // Always video/mp4, even for .webm URLs that detectSourceType classifies as
            // progressive.
            case Progressive:
                return MimeType.VideoMimeType.Mp4.getMimeType();
            default:
                // Any other type throws instead of falling back to a default MIME type.
                throw new e.i_2();
        }
        return mimeType.getMimeType();
    }
}
