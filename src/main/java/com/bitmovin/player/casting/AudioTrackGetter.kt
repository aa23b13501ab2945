package com.bitmovin.player.casting

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.p

/**
 * Limits track selection to audio tracks, leaving other active tracks untouched.
 */
internal object AudioTrackGetter : (p?) -> List<MediaTrack> {
    override fun invoke(mediaStatus: p?) = getAudioMediaTracks(mediaStatus)
}
