package com.bitmovin.player.core;

import com.bitmovin.player.api.SeekMode;

/**
 * Playback controls and playback state of one player, local (PlaybackController) or on a cast
 * receiver (CastPlayer). Times are in seconds.
 */
public interface PlaybackService extends PlayerComponent {
    /**
     * Whether this service currently drives playback; an inactive service ignores commands.
     */
    boolean isActive();

    void play();

    void pause();

    void mute();

    void unmute();

    /**
     * Seeks within the active source and emits Seek and Seeked.
     */
    void seek(double time);

    /**
     * Seeks within the active source; emitEvent false seeks without Seek and Seeked events.
     */
    void seek(double time, boolean emitEvent);

    /**
     * Seeks to time in the given source of the playlist.
     */
    void seek(InternalSource to, double time);

    /**
     * Shifts a live stream to the given offset from the live edge and emits TimeShift and
     * TimeShifted.
     */
    void timeShift(double offset);

    /**
     * Shifts a live stream; emitEvent false shifts without TimeShift and TimeShifted events.
     */
    void timeShift(double offset, boolean emitEvent);

    int getVolume();

    void setVolume(int volume);

    float getPlaybackSpeed();

    void setPlaybackSpeed(float playbackSpeed);

    /**
     * Overrides the playback speed for live latency control; 0 ends the override and restores the
     * speed set with setPlaybackSpeed.
     */
    void setLatencyPlaybackRate(float rate);

    void setSeekMode(SeekMode seekMode);

    int getDroppedVideoFrames();

    boolean isMuted();

    boolean isPaused();

    boolean isPlaying();

    boolean isLive();

    boolean isStalled();
}
