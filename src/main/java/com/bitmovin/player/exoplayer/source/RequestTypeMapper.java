package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.C;

/**
 * Maps ExoPlayer track types to the request types segment requests are tagged with.
 */
public final class RequestTypeMapper {
    private RequestTypeMapper() {
    }

    /**
     * Video, audio and text tracks map to their media request types, every other track type to
     * Unknown.
     */
    public static HttpRequestType toHttpRequestType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return HttpRequestType.MediaVideo;
            case C.TRACK_TYPE_AUDIO:
                return HttpRequestType.MediaAudio;
            case C.TRACK_TYPE_TEXT:
                return HttpRequestType.MediaSubtitles;
            default:
                return HttpRequestType.Unknown;
        }
    }

    /**
     * Same as {@link #toHttpRequestType(int)}.
     */
    public static HttpRequestType toRequestType(int trackType) {
        return toHttpRequestType(trackType);
    }
}
