/*
 * Converts Cast MediaTrack entries reported by the receiver into the player's AudioTrack and
 * SubtitleTrack types. Both conversions choose the label the same way and use the numeric Cast
 * track id, as a string, as the player track id.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.google.android.gms.cast.MediaTrack;

public final class CastTrackMapper {

    public static final AudioTrack toAudioTrack(MediaTrack mediaTrack) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaTrack, "<this>");
        // The label falls back from the track name to its language, then to the id; for example, a
        // track with id 3 and neither name nor language is labelled "3".
        String mediaTrackName =
                mediaTrack.getName() == null ? mediaTrack.getLanguage() : mediaTrack.getName();
        String mediaTrackLanguage = mediaTrack.getLanguage();
        if (mediaTrackName == null) {
            mediaTrackName = String.valueOf(mediaTrack.getId());
        }

        // CastTrackUtils.findActiveTrack parses this id back with Long.parseLong to match it
        // against the receiver's active track ids.
        return new AudioTrack(mediaTrack.getContentId(), mediaTrackName, String.valueOf(mediaTrack.getId()), false,
                mediaTrackLanguage);
    }

    public static final SubtitleTrack toSubtitleTrack(MediaTrack mediaTrack) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaTrack, "<this>");
        String mediaTrackName =
                mediaTrack.getName() == null ? mediaTrack.getLanguage() : mediaTrack.getName();
        String mediaTrackLanguage = mediaTrack.getLanguage();
        if (mediaTrackName == null) {
            mediaTrackName = String.valueOf(mediaTrack.getId());
        }

        return new SubtitleTrack(mediaTrack.getContentId(), mediaTrack.getContentType(), mediaTrackName,
                String.valueOf(mediaTrack.getId()), false, mediaTrackLanguage, false);
    }
}
