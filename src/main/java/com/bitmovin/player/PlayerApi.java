/*
 * Declares the player's control and query surface: playback and seeking, time shift, volume and
 * mute, audio, video and subtitle selection, playlist and low-latency access, ad scheduling and
 * the current Source.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.source.Source;

import java.util.List;

public interface PlayerApi {
    double getTimeShift();

    double getMaxTimeShift();

    LowLatencyApi getLowLatency();

    float getCurrentVideoFrameRate();

    int getDroppedVideoFrames();

    float getPlaybackSpeed();

    /**
     * Seek and time-shift each take one double. Their units are set by the implementation.
     */
    void seek(double time);

    void timeShift(double offset);

    void play();

    void pause();

    double getCurrentTime();

    double getDuration();

    void mute();

    void unmute();

    boolean isMuted();

    void setVolume(int volume);

    int getVolume();

    /**
     * Audio tracks are picked by string id. getAudio returns the current AudioTrack and
     * getAvailableAudio lists the options.
     */
    void setAudio(String trackId);

    AudioTrack getAudio();

    List<AudioTrack> getAvailableAudio();

    /**
     * Audio qualities are chosen by string id. getAudioQuality and getPlaybackAudioData are
     * separate members, both returning an AudioQuality.
     */
    void setAudioQuality(String qualityId);

    AudioQuality getAudioQuality();

    AudioQuality getPlaybackAudioData();

    List<AudioQuality> getAvailableAudioQualities();

    /**
     * Video quality follows the same pattern as audio: a string id to set, and VideoQuality
     * objects to read and list.
     */
    void setVideoQuality(String qualityId);

    VideoQuality getVideoQuality();

    VideoQuality getPlaybackVideoData();

    List<VideoQuality> getAvailableVideoQualities();

    void setSubtitle(String trackId);

    SubtitleTrack getSubtitle();

    List<SubtitleTrack> getAvailableSubtitles();

    PlaylistApi getPlaylist();

    boolean isPlaying();

    boolean isPaused();

    boolean isStalled();

    boolean isAd();

    /**
     * Ad members take an AdItem to schedule and allow skipping the current ad. isAd reports
     * whether one is active.
     */
    void scheduleAd(AdItem adItem);

    void skipAd();

    Source getSource();
}
