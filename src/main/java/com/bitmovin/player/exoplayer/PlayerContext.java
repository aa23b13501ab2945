/*
 * Implements ExoPlayer's LoadControl from second-based levels held in volatile fields, so each
 * decision reads the latest values. ExoPlayer drives it: onTracksSelected sizes the allocator's
 * byte target, shouldContinueLoading and shouldStartPlayback answer each buffering step, and
 * onPrepared, onStopped and onReleased reset the state. The two decisions share state: starting
 * playback sets playbackStartedOnce, which lifts the startup cap in later loading decisions, and
 * the byte target can also end loading or start playback.
 */
package com.bitmovin.player.exoplayer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * The player's load control. Buffer targets and thresholds are given in seconds and can change at
 * any time. Loading continues until the forward buffer reaches its target level and never goes
 * beyond the maximum level; playback starts (or restarts after a stall) once the startup (or
 * restart) threshold is buffered. While preloading is disabled, nothing is loaded ahead beyond
 * the startup threshold until playback could start once.
 */
public class PlayerContext implements LoadControl {
    /**
     * Byte target until tracks are selected, and again after each reset.
     */
    private static final int DEFAULT_TARGET_BUFFER_BYTES = 13107200;
    /**
     * Floor for the byte target: a text-only selection, 131072 bytes, is raised to 2097152.
     */
    private static final int MIN_TARGET_BUFFER_BYTES = 2097152;

    private final DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);

    /**
     * Forward target and maximum both default to 50 s, so by default there is no band where the
     * previous loading decision is kept.
     */
    private volatile double forwardTargetLevel = 50.0d;
    private volatile double maxForwardLevel = 50.0d;
    private volatile double backwardTargetLevel = 0.0d;
    private volatile double startupThreshold = 2.5d;
    private volatile double restartThreshold = 5.0d;
    private volatile boolean preloadEnabled = true;
    /**
     * Set by shouldStartPlayback and cleared by every reset, so each new preparation is capped
     * again.
     */
    private volatile boolean playbackStartedOnce;
    private int targetBufferBytes = DEFAULT_TARGET_BUFFER_BYTES;
    /**
     * Last loading decision; between the lower and upper levels shouldContinueLoading returns it
     * unchanged.
     */
    private boolean isLoading;

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public void setForwardTargetLevel(double seconds) {
        this.forwardTargetLevel = seconds;
    }

    public void setMaxForwardLevel(double seconds) {
        this.maxForwardLevel = seconds;
    }

    public void setBackwardTargetLevel(double seconds) {
        this.backwardTargetLevel = seconds;
    }

    public void setStartupThreshold(double seconds) {
        this.startupThreshold = seconds;
    }

    public void setRestartThreshold(double seconds) {
        this.restartThreshold = seconds;
    }

    /**
     * The forward buffer target, in seconds.
     */
    public double getForwardBufferSeconds() {
        return forwardTargetLevel;
    }

    /**
     * The backward buffer target, in seconds.
     */
    public double getBackwardBufferSeconds() {
        return backwardTargetLevel;
    }

    /**
     * Forgets the loading state, and with resetAllocator also frees the buffered memory.
     */
    public void reset(boolean resetAllocator) {
        targetBufferBytes = DEFAULT_TARGET_BUFFER_BYTES;
        isLoading = false;
        playbackStartedOnce = false;
        // Only stop and release pass true; onPrepared keeps the memory already allocated.
        if (resetAllocator) {
            allocator.reset();
        }
    }

    @Override
    public void onPrepared() {
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        int size = 0;
        // renderers and trackSelections share an index; a null selection marks a disabled
        // renderer, which adds no bytes.
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections[i] != null) {
                size += bufferBytesFor(renderers[i].getTrackType());
            }
        }
        // Example: video plus audio gives 32768000 + 3538944 = 36306944 bytes, above the floor.
        targetBufferBytes = Math.max(MIN_TARGET_BUFFER_BYTES, size);
        allocator.setTargetBufferSize(targetBufferBytes);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        return toUs(backwardTargetLevel);
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferBytes;
        // Before the first start with preloading off, the lower level is the startup threshold
        // instead of the forward target.
        long minBufferUs = toUs(preloadEnabled || playbackStartedOnce ? forwardTargetLevel : startupThreshold);
        // Kept at least the lower level, so a maximum set below the target cannot end loading
        // earlier.
        long maxBufferUs = Math.max(minBufferUs, toUs(maxForwardLevel));
        // Below the lower level, or 0.5 s if that is larger, loading runs unless the byte target
        // is reached; below 0.5 s it runs even then.
        if (bufferedDurationUs < Math.max(minBufferUs, 500000L)) {
            isLoading = !targetBufferSizeReached || bufferedDurationUs < 500000L;
        } else if (bufferedDurationUs >= maxBufferUs || targetBufferSizeReached) {
            isLoading = false;
        }
        // Example: with target 30 s and maximum 50 s, loading continues to 50 s, then stays off at
        // 40 s until the buffer drops below 30 s.
        return isLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        long thresholdUs = toUs(rebuffering ? restartThreshold : startupThreshold);
        if (targetLiveOffsetUs != C.TIME_UNSET) {
            // For live streams with a target offset, at most half that offset: an offset of 6 s
            // turns a 5 s restart threshold into 3 s.
            thresholdUs = Math.min(targetLiveOffsetUs / 2, thresholdUs);
        }
        // A threshold of 0 or less starts at once, and a reached byte target starts playback
        // whatever the buffered duration.
        boolean start = thresholdUs <= 0
                || bufferedDurationUs >= thresholdUs
                || allocator.getTotalBytesAllocated() >= targetBufferBytes;
        if (start) {
            playbackStartedOnce = true;
        }
        return start;
    }

    private static long toUs(double seconds) {
        // Truncates to whole microseconds: 2.5 s gives 2500000.
        return (long) (seconds * 1000000.0d);
    }

    private static int bufferBytesFor(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return 32768000;
            case C.TRACK_TYPE_AUDIO:
                return 3538944;
            case C.TRACK_TYPE_DEFAULT:
                return 36438016;
            case C.TRACK_TYPE_TEXT:
            case C.TRACK_TYPE_METADATA:
            case C.TRACK_TYPE_CAMERA_MOTION:
                return 131072;
            default:
                return 0;
        }
    }
}
