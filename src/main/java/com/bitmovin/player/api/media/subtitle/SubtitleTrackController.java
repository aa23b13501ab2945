package com.bitmovin.player.api.media.subtitle;

/**
 * Interface to be implemented for a subtitle track.
 */
public interface SubtitleTrackController {
    /**
     * Called when a cue was entered
     *
     * @param cue the cue that was entered
     */
    void cueEnter(Cue cue);

    /**
     * Called when a cue was exited
     *
     * @param cue the cue that was exited
     */
    void cueExit(Cue cue);
}
