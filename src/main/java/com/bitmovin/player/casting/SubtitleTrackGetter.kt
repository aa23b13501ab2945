package com.bitmovin.player.casting

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.p

/**
 * Limits track selection to text tracks, leaving other active tracks untouched.
 */
internal object SubtitleTrackGetter : (p?) -> List<MediaTrack> {
    override fun invoke(mediaStatus: p?) = getTextMediaTracks(mediaStatus)
}
