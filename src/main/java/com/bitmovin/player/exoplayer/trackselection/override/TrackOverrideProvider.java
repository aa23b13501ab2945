package com.bitmovin.player.exoplayer.trackselection.override;

import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Lets a quality controller redirect the track the selector picked within a group.
 */
public interface TrackOverrideProvider {

    /**
     * @return the index of the track to play instead of trackIndex, or -1 to keep the selection.
     */
    int getOverriddenTrackIndex(TrackGroup trackGroup, int exoPlayerTrackType, int trackIndex);
}
