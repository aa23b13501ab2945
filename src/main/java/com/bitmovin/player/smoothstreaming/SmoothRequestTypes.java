/*
 * Maps a Smooth Streaming stream element to the player's HTTP request type by reading the
 * element's track type from the manifest and passing it to RequestTypeMapper.
 */
package com.bitmovin.player.smoothstreaming;

import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.exoplayer.source.RequestTypeMapper;

public final class SmoothRequestTypes
{
    public static final HttpRequestType getRequestType(
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int streamElementIndex)
    {
        return toHttpRequestType(manifest, streamElementIndex);
    }

    private static final HttpRequestType toHttpRequestType(
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int streamElementIndex)
    {
        return RequestTypeMapper.toHttpRequestType(getTrackType(manifest, streamElementIndex));
    }

    private static final int getTrackType(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest,
            int streamElementIndex)
    {
        // An index outside streamElements throws ArrayIndexOutOfBoundsException, since no bounds
        // check is made.
        return manifest.streamElements[streamElementIndex].type;
    }
}
