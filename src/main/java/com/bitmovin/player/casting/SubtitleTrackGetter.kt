/*
 * Exposes the text-track lookup for a media status as a function object for subtitle selection.
 */
package com.bitmovin.player.casting

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.MediaStatus

internal object SubtitleTrackGetter : (MediaStatus?) -> List<MediaTrack> {
    override fun invoke(mediaStatus: MediaStatus?) = getTextMediaTracks(mediaStatus)
}
