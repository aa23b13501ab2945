package com.bitmovin.player.audio.quality;

import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.core.PlayerComponent;

import java.util.List;

/**
 * Object providing the audio quality facilities of the player.
 */
public interface AudioQualityProvider extends PlayerComponent {
    /**
     * The auto quality.
     */
    AudioQuality AUTO_QUALITY = new AudioQuality("auto", "auto", 0, null);

    /**
     * Returns the currently selected audio quality or auto quality in case "auto" is used.
     *
     * @return The current audio quality.
     */
    AudioQuality getAudioQuality();

    /**
     * Returns all audio qualities that can be selected.
     *
     * @return The available audio qualities.
     */
    List<AudioQuality> getAvailableAudioQualities();

    /**
     * Returns the audio quality of the media that is currently being played.
     *
     * @return The audio quality data.
     */
    AudioQuality getPlaybackAudioData();

    /**
     * Whether {@link #rememberCurrentQuality()} has an effect, i.e. whether a remembered quality
     * is restored after the available qualities change (for example after an audio track switch).
     *
     * @return True if qualities are remembered.
     */
    boolean isRememberingQuality();

    /**
     * Remembers the current audio quality so that it can be restored later.
     */
    void rememberCurrentQuality();

    /**
     * Changes the current audio quality to the audio quality with the passed identifier.
     *
     * @param identifier The identifier of the audio quality.
     */
    void setAudioQuality(String identifier);
}
