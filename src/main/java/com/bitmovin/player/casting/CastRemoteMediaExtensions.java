/*
 * Reads the audio and subtitle tracks that the Cast receiver reports for the current media, using
 * the remote client's latest MediaStatus, and returns them as player track objects. Both calls
 * throw on a null client, and CastTrackUtils does the filtering and mapping.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;

public final class CastRemoteMediaExtensions {
    public static final List<AudioTrack> getAudioTracks(RemoteMediaClient remoteMediaClient) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remoteMediaClient, "<this>");
        return CastTrackUtils.getAudioTracks(remoteMediaClient.getMediaStatus());
    }

    public static final List<SubtitleTrack> getSubtitleTracks(RemoteMediaClient remoteMediaClient) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remoteMediaClient, "<this>");
        List<SubtitleTrack> list = kotlin.collections.CollectionsKt.toMutableList(CastTrackUtils.getSubtitleTracks(remoteMediaClient.getMediaStatus()));
        // OFF_TRACK is appended last, so the result is never empty and always offers a way to
        // switch subtitles off, even when the receiver reports no text tracks.
        SubtitleTrack subtitleOff = SubtitleApi.OFF_TRACK;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subtitleOff, "SUBTITLE_OFF");
        list.add(subtitleOff);
        return kotlin.collections.CollectionsKt.toList(list);
    }
}
