package com.bitmovin.player.api.media.video.quality;

/**
 * Lets the application change the video quality the player's adaptation picked.
 */
public interface VideoAdaptation {
    /**
     * @return the id of the video quality to play instead of the suggested one.
     */
    String onVideoAdaptation(VideoAdaptationData data);
}
