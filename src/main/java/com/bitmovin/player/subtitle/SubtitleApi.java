package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.core.PlayerComponent;

import java.util.List;

/**
 * OFF_TRACK is one shared instance with id "bitmovin-off". Selecting that id means no subtitle is
 * shown.
 */
public interface SubtitleApi extends PlayerComponent {

    /**
     * Interface fields are implicitly public static final, so anchorType is fixed to the default
     * and cannot be reassigned.
     */
    Cue.AnchorType defaultAnchorType = Cue.AnchorType.AnchorTypeMiddle;
    Cue.AnchorType anchorType = defaultAnchorType;

    /**
     * A track representing that no subtitle is chosen.
     */
    SubtitleTrack OFF_TRACK = new SubtitleTrack("", "off", "bitmovin-off", true, null);

    /**
     * Retrieves the list of currently available subtitle tracks.
     * @return List of available subtitle tracks
     */
    List<SubtitleTrack> getAvailableSubtitles();

    /**
     * Returns the current subtitle track.
     * @return The currently active track.
     */
    SubtitleTrack getSubtitle();

    /**
     * Removes the subtitle with the given ID
     */
    void removeSubtitle(String id);

    /**
     * Sets the subtitle with the given id.
     * @param id The id to which to change the subtitle.
     */
    void setSubtitle(String id);
}
