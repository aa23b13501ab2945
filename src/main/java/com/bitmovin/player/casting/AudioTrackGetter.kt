/*
 * Exposes the audio-track lookup for a media status as a function object for track selection.
 */
package com.bitmovin.player.casting

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.MediaStatus

internal object AudioTrackGetter : (MediaStatus?) -> List<MediaTrack> {
    override fun invoke(mediaStatus: MediaStatus?) = getAudioMediaTracks(mediaStatus)
}
