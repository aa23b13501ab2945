/*
 * Declares a callback that maps an AudioQuality to the label string it returns.
 */
package com.bitmovin.player.api.media.audio.quality;

public interface AudioQualityLabeler {
    String getAudioQualityLabel(AudioQuality audioQuality);
}
