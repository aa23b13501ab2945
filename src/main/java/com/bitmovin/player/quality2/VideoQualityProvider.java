package com.bitmovin.player.quality2;

import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.core.PlayerComponent;

import java.util.List;

/**
 * Implemented by the local and the cast video quality controllers.
 */
public interface VideoQualityProvider extends PlayerComponent {
    /**
     * Both controllers pass this to their base classes as the auto entry. Its id "auto" is the
     * value setVideoQuality takes to hand the choice back to ABR.
     */
    VideoQuality AUTO_QUALITY = new VideoQuality("auto", "auto", -1, null, -1, -1, -1);

    /**
     * Requests all available {@link VideoQuality}s, whose ids can be passed to {@link #setVideoQuality(String)}.
     *
     * @return A list of all available {@link VideoQuality}s.
     */
    List<VideoQuality> getAvailableVideoQualities();

    /**
     * Requests information about the video data currently used for playback.
     *
     * @return The quality of the playing data. Can be null if no quality is selected yet.
     */
    VideoQuality getPlaybackVideoData();

    /**
     * Requests currently downloaded video quality. It may also return 'auto' if multiple qualities can be selected
     * by the ABR algorithm.
     */
    VideoQuality getVideoQuality();

    /**
     * Forces a specific video quality specified by id, or lets the ABR algorithm determine the quality when
     * "auto" is passed.
     *
     * @param videoQualityId The ID of the video quality to set
     */
    void setVideoQuality(String videoQualityId);
}
