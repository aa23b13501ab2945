package com.bitmovin.player.api.media.video.quality;

public interface VideoQualityLabeler {
    /**
     * Implementations return the label to use for the given video quality.
     */
    String getVideoQualityLabel(VideoQuality videoQuality);
}
