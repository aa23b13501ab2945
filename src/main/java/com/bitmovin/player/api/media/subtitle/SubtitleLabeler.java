package com.bitmovin.player.api.media.subtitle;

/**
 * Callback interface for modifying the label of a SubtitleTrack
 */
public interface SubtitleLabeler {
    /**
     * Returns the label for a subtitle track.
     * @return Returns the label for a subtitle track
     */
    String getSubtitleLabel(SubtitleTrack subtitleTrack);
}
