package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.core.PlayerComponent;

import java.util.List;

/**
 * The audio track facilities of the player: lists the audio tracks of the current source and
 * switches between them. Implemented for local playback (CastAudioTrackSelector, on top of the
 * track selector) and for cast devices (CastAudioTrackController).
 */
public interface AudioService extends PlayerComponent {
    /**
     * Whether the service has been started and not stopped since; a stopped service reports no
     * meaningful selection.
     */
    boolean isStarted();

    /**
     * Returns the currently selected audio track, or null if none is selected.
     */
    AudioTrack getAudio();

    /**
     * Returns a copy of the list of available audio tracks.
     */
    List<AudioTrack> getAvailableAudio();

    /**
     * Selects the audio track with the given id. Unknown ids and the current track are ignored.
     */
    void setAudio(String trackId);
}
