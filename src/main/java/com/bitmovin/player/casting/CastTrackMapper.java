package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.google.android.gms.cast.MediaTrack;

public final class CastTrackMapper {

    /**
     * The name falls back from t() to p() to the text of l(), and the text of l() is also passed
     * as the third argument.
     */
    public static final AudioTrack toAudioTrack(MediaTrack mediaTrack) {
        e.y.d.m.e(mediaTrack, "<this>");
        String mediaTrackName =
                mediaTrack.t() == null ? mediaTrack.p() : mediaTrack.t();
        String mediaTrackLanguage = mediaTrack.p();
        if (mediaTrackName == null) {
            mediaTrackName = String.valueOf(mediaTrack.l());
        }

        return new AudioTrack(mediaTrack.j(), mediaTrackName, String.valueOf(mediaTrack.l()), false,
                mediaTrackLanguage, null, 40, null);
    }

    /**
     * Same name fallback as toAudioTrack: t(), then p(), then the text of l().
     */
    public static final SubtitleTrack toSubtitleTrack(MediaTrack mediaTrack) {
        e.y.d.m.e(mediaTrack, "<this>");
        String mediaTrackName =
                mediaTrack.t() == null ? mediaTrack.p() : mediaTrack.t();
        String mediaTrackLanguage = mediaTrack.p();
        if (mediaTrackName == null) {
            mediaTrackName = String.valueOf(mediaTrack.l());
        }

        return new SubtitleTrack(mediaTrack.j(), mediaTrack.k(), mediaTrackName,
                String.valueOf(mediaTrack.l()), false, mediaTrackLanguage, false, null, 208,
                null);
    }
}
