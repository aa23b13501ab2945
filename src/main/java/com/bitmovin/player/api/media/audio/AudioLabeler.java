/*
 * Declares a callback that maps an AudioTrack to the label string it returns.
 */
package com.bitmovin.player.api.media.audio;

public interface AudioLabeler {
    String getAudioLabel(AudioTrack audioTrack);
}
