package com.bitmovin.player.api.media.video.quality;

/**
 * The video quality the player's adaptation suggests.
 */
public class VideoAdaptationData {
    private final String suggested;

    public VideoAdaptationData(String suggested) {
        this.suggested = suggested;
    }

    /**
     * @return the id of the suggested video quality.
     */
    public String getSuggested() {
        return this.suggested;
    }
}
