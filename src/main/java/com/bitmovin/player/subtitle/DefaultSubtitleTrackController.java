package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController;

/**
 * The controller every subtitle track carries: it hands cues on to the controller of the player
 * that has the track selected, and drops them while no player does.
 */
public final class DefaultSubtitleTrackController implements SubtitleTrackController {
    private volatile SubtitleTrackController controller;

    public void setController(SubtitleTrackController controller) {
        this.controller = controller;
    }

    @Override
    public void cueEnter(Cue cue) {
        SubtitleTrackController current = this.controller;
        if (current != null) {
            current.cueEnter(cue);
        }
    }

    @Override
    public void cueExit(Cue cue) {
        SubtitleTrackController current = this.controller;
        if (current != null) {
            current.cueExit(cue);
        }
    }
}
