package com.bitmovin.player.api.media.subtitle;

/**
 * Callback interface for deciding whether a subtitle track is forced.
 */
public interface ForcedSubtitleCallback {
    /**
     * Called to decide whether the subtitle track should be forced or not.
     */
    boolean isForcedSubtitle(SubtitleTrack subtitleTrack);
}
