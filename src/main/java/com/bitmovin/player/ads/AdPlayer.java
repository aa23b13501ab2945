package com.bitmovin.player.ads;

import android.view.ViewGroup;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.core.PlayerComponent;

/**
 * The player's advertising component: schedules ads and answers for the ad in play.
 */
public interface AdPlayer extends PlayerComponent {
    /**
     * Sets the view group the ads are rendered in.
     */
    void setAdViewGroup(ViewGroup adViewGroup);

    double getDuration();

    double getCurrentTime();

    void scheduleAd(AdItem adItem);

    boolean isPlaying();

    boolean isPaused();

    boolean isMuted();

    void mute();

    void unmute();

    int getVolume();

    void setVolume(int volume);

    void play();

    void pause();

    void skipAd();

    /**
     * @return true while an ad plays or waits to be played.
     */
    boolean isAd();
}
