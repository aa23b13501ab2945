package com.bitmovin.player.api.advertising;

import java.util.List;

/**
 * A group of ads played at one point of the content.
 */
public interface AdBreak extends AdConfig {
    String getId();

    /**
     * @return the content time in seconds at which the break plays.
     */
    double getScheduleTime();

    List<Ad> getAds();
}
