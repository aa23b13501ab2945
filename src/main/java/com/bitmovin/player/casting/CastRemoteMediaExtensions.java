package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;

public final class CastRemoteMediaExtensions {
    /**
     * Reads the client's current status through l(), so a client without status yields an empty
     * list.
     */
    public static final List<AudioTrack> getAudioTracks(RemoteMediaClient remoteMediaClient) {
        e.y.d.m.e(remoteMediaClient, "<this>");
        return CastTrackUtils.getAudioTracks(remoteMediaClient.l());
    }

    /**
     * OFF_TRACK is always appended last, so the result is never empty even when the receiver
     * reports no text tracks.
     */
    public static final List<SubtitleTrack> getSubtitleTracks(RemoteMediaClient remoteMediaClient) {
        e.y.d.m.e(remoteMediaClient, "<this>");
        List<SubtitleTrack> list = e.t.l.X(CastTrackUtils.getSubtitleTracks(remoteMediaClient.l()));
        SubtitleTrack subtitleOff = SubtitleApi.OFF_TRACK;
        e.y.d.m.d(subtitleOff, "SUBTITLE_OFF");
        list.add(subtitleOff);
        return e.t.l.U(list);
    }
}
