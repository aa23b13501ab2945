/*
 * Reports playback position, duration, latency and time shift from an ExoPlayer wrapper. For live
 * streams it also steers latency toward a target by changing the playback rate or time-shifting.
 * start() loads the config and subscribes to player events. Play runs a 25 ms task that emits
 * TimeChanged and, when live, updates the latency offset, applies correction and checks the DVR
 * window. Paused, StallStarted and TimeShift run a 100 ms task that records the current latency
 * while not playing. Both tasks run on one shared Timer and share latencyOffset, seekPending and
 * latencyAnchor. Active, Inactive and PlaylistTransition reload the config and clear the anchor.
 */
package com.bitmovin.player.cast.latency;

import com.bitmovin.player.api.PlaybackConfig;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.TweaksConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.live.LowLatencyConfig;
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.TimelineHelper;
import com.bitmovin.player.util.TimeProvider;
import com.bitmovin.player.util.TimeUnits;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.Timer;
import java.util.TimerTask;

public class LowLatencyController extends AbstractStartable implements LatencyProvider {

    /**
     * Position in seconds at the last TimeChanged emission. resetState sets it back to 0.
     */
    private double lastTimeChanged = 0.0;

    /**
     * Minimum change in position, in seconds, between TimeChanged events. It is read from the
     * tweaks config and never drops below 0.025.
     */
    private double timeChangedInterval = TIME_CHANGED_INTERVAL_DEFAULT;

    /**
     * Set just before applyCorrection time-shifts, so that onTimeShift ignores the resulting event
     * instead of storing its target as a new latency offset.
     */
    private boolean seekPending = false;

    /**
     * Latency in seconds to hold, overriding the configured target latency. Any negative value, -1
     * by default, means "use the configured target".
     */
    public double latencyOffset = -1.0;

    private static final double TIME_CHANGED_INTERVAL_DEFAULT = 0.2;

    private static final double TIME_CHANGED_INTERVAL_MIN = 0.025;

    private PlaybackService playbackAdapter;

    private PlayerConfigService player;

    private LowLatencyConfig lowLatencyConfig;

    private BufferHealthChecker liveSupport;

    private TimerTask timeUpdateTask;

    private TimerTask seekCheckTask;

    private ExoPlayerWrapper exoPlayer;

    private Timer timer;

    /**
     * Holds the clock reading taken at the previous advanceLatencyOffset call, treated as
     * milliseconds, not a playback position.
     */
    private long lastPositionMs = -1;

    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;

    /**
     * Reference built lazily by computeOffsetMs from the first window it sees. It is kept until
     * resetState clears it.
     */
    private ClockReference latencyAnchor;
    private TimeProvider clock;

    /**
     * Listeners are held in fields so that stop() can pass the same instances to off().
     */
    private final EventListener<PlayerEvent.Play> playListener =
            this::onPlay;

    private final EventListener<PlayerEvent.Paused> pausedListener =
            this::onPaused;

    private final EventListener<PlayerEvent.StallStarted> stallStartedListener =
            this::onStallStarted;

    private final EventListener<PlayerEvent.StallEnded> stallEndedListener =
            this::onStallEnded;

    private final EventListener<PlayerEvent.TimeShift> timeShiftListener =
            this::onTimeShift;

    private final EventListener<PlayerEvent.Active> activeListener =
            this::onEvent;

    private final EventListener<PlayerEvent.Inactive> inactiveListener =
            this::onEvent;

    private final EventListener<PlayerEvent.PlaylistTransition> playlistTransitionListener =
            this::onEvent;

    public LowLatencyController(TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService player, BufferHealthChecker liveSupport, ExoPlayerWrapper exoPlayer, Timer timer, TimeProvider clock) {
        this.eventEmitter = eventEmitter;
        this.player = player;
        this.liveSupport = liveSupport;
        this.exoPlayer = exoPlayer;
        this.timer = timer;
        this.clock = clock;
    }

    /**
     * Must be set before start and before any getter is called, because isLive, getDuration and
     * the correction paths all dereference playbackAdapter.
     */
    @Override
    public void setPlaybackService(PlaybackService playbackService) {
        this.playbackAdapter = playbackService;
    }

    @Override
    public LowLatencySynchronizationConfig getCatchupConfig() {
        return lowLatencyConfig == null ? null : lowLatencyConfig.getCatchupConfig();
    }

    @Override
    public double getCurrentTime() {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        int windowIndex = exoPlayer.getCurrentWindowIndex();

        // An empty timeline has no windows, so this also returns 0.0 before any content is loaded.
        if (windowIndex < 0 || windowIndex >= timeline.getWindowCount()) {
            return 0.0;
        }

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(windowIndex, window);

        int periodIndex = window.firstPeriodIndex;
        Timeline.Period period = new Timeline.Period();

        if (periodIndex < 0 || periodIndex >= timeline.getPeriodCount()) {
            return 0.0;
        }

        timeline.getPeriod(periodIndex, period);

        // Measures the position from the start of the window's first period. For example, a
        // position of 12,000 ms with the period starting 2,000 ms into the window gives 10.0.
        return (exoPlayer.getCurrentPosition() - period.getPositionInWindowMs()) / 1000.0;
    }

    @Override
    public double getDuration() {
        if (playbackAdapter.isLive()) {
            return Double.POSITIVE_INFINITY;
        }

        if (exoPlayer.getDuration() == C.TIME_UNSET) {
            return -1;
        }

        return exoPlayer.getDuration() / 1000.0;
    }

    @Override
    public LowLatencySynchronizationConfig getFallbackConfig() {
        return lowLatencyConfig == null ? null : lowLatencyConfig.getFallbackConfig();
    }

    /**
     * computeLiveOffset is negative when playing behind the live edge. For example, an offset of
     * -5.0 s reports a latency of 5.0.
     */
    @Override
    public double getLatency() {
        return -computeLiveOffset();
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackConfig playbackConfig = player.getPlayerConfig().getPlaybackConfig();

        if (playbackAdapter.isActive() && playbackAdapter.isLive() && playbackConfig.isTimeShiftEnabled()) {
            Timeline.Window window = TimelineHelper.getWindowAt(exoPlayer.getCurrentTimeline(), exoPlayer.getCurrentWindowIndex());
            if (window == null || !window.isSeekable) {
                return 0.0;
            }

            // With a non-negative default position this is zero or negative. For example, 30,000
            // ms gives -30.0, which is returned only if it does not exceed player.getTimeShift().
            double durationSeconds = -window.getDefaultPositionMs() / 1000.0;
            if (durationSeconds <= player.getTimeShift()) {
                return durationSeconds;
            }
        }
        return 0.0;
    }

    @Override
    public double getTargetLatency() {
        return lowLatencyConfig == null ? -1 : lowLatencyConfig.getTargetLatency();
    }

    @Override
    public double getTimeShift() {
        // getMaxTimeShift returns 0.0 in every branch except one, so in those cases a negative
        // live offset is clamped to 0.
        return Math.max(computeLiveOffset(), getMaxTimeShift());
    }

    @Override
    public double getDriftCorrection() {
        if (!isLive()) {
            return 0.0;
        }

        Timeline timeline = exoPlayer.getCurrentTimeline();

        if (timeline.isEmpty()) {
            return 0.0;
        }

        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);

        // computeOffsetMs creates latencyAnchor on its first call, so reading this can also fix
        // the anchor.
        return TimeUnits.millisToSeconds(computeOffsetMs(window));
    }

    /**
     * Values set by these three setters last only until the next resetState, which replaces
     * lowLatencyConfig with the one from the player config.
     */
    @Override
    public void setCatchupConfig(LowLatencySynchronizationConfig catchupConfig) {
        if (lowLatencyConfig == null) {
            lowLatencyConfig = new LowLatencyConfig();
        }

        lowLatencyConfig.setCatchupConfig(catchupConfig);
    }

    @Override
    public void setFallbackConfig(LowLatencySynchronizationConfig fallbackConfig) {
        if (lowLatencyConfig == null) {
            lowLatencyConfig = new LowLatencyConfig();
        }

        lowLatencyConfig.setFallbackConfig(fallbackConfig);
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        if (lowLatencyConfig == null) {
            lowLatencyConfig = new LowLatencyConfig(targetLatency);
        } else {
            lowLatencyConfig.setTargetLatency(targetLatency);
        }
    }

    /**
     * Adds the wall time elapsed minus the media time played to the stored latency. For example, a
     * 25 ms tick at speed 1.2 plays 30 ms, so the offset changes by (25 - 30) / 1000 = -0.005 s.
     */
    private void advanceLatencyOffset() {
        long now = clock.getCurrentTime();
        long delta = now - lastPositionMs;
        // The timestamp is stored before the early returns, so the next delta always measures from
        // this call.
        lastPositionMs = now;

        // Ticks come every 25 ms. A gap above 75 ms, such as one spanning a pause in which the
        // task was cancelled, is dropped rather than counted as played time.
        boolean deltaTooBig = delta > 75;
        if (deltaTooBig) {
            return;
        }

        if (!playbackAdapter.isActive()) {
            return;
        }

        float playbackSpeed = playbackAdapter.getPlaybackSpeed();
        // At normal speed wall time and media time advance equally, so the offset would not
        // change.
        if (playbackSpeed == 1.0F) {
            return;
        }

        double currentTime = (double)delta * (double)playbackSpeed;
        setLatencyOffset(latencyOffset + (double)delta / 1000.0D - currentTime / 1000.0D);
    }

    private boolean checkDvrWindow() {
        if (isDvrWindowExceeded()) {
            // Emitted on every call while the position stays outside the window, not only on the
            // first crossing.
            eventEmitter.emit(new PlayerEvent.DvrWindowExceeded());
            return true;
        }

        return false;
    }

    private void applyLatencyCorrection() {
        if (lowLatencyConfig == null) {
            return;
        }

        double currentLatency = getLatency();
        double latencyOffset = this.latencyOffset;
        // Example: with latencyOffset at -1 and a target of 3.0, a current latency of 5.0 gives a
        // drift of 3.0 - 5.0 = -2.0, which takes the catch-up branch.
        double targetLatency = latencyOffset < 0.0 ? lowLatencyConfig.getTargetLatency() : latencyOffset;
        if (!tryCorrect(targetLatency - currentLatency, lowLatencyConfig)) {
            // Called with 0.0f on every tick where neither threshold is crossed, where the drift
            // is zero, or where catch-up lacks buffer.
            playbackAdapter.setLatencyPlaybackRate(0.0f);
        }
    }

    private LowLatencyConfig fetchLowLatencyConfig() {
        PlayerConfig playerConfig = player.getPlayerConfig();
        // Returns null without a player config. The correction then does nothing until a setter
        // creates a config.
        if (playerConfig == null) {
            return null;
        }

        return playerConfig.getLiveConfig().getLowLatencyConfig();
    }

    private double readTimeChangedInterval() {
        PlayerConfig playerConfig = player.getPlayerConfig();
        if (playerConfig == null) {
            return TIME_CHANGED_INTERVAL_DEFAULT;
        }

        TweaksConfig tweaksConfig = playerConfig.getTweaksConfig();
        if (tweaksConfig == null) {
            return TIME_CHANGED_INTERVAL_DEFAULT;
        }

        // Example: a tweak of 0.01 becomes 0.025, while 0.5 is kept.
        return clampInterval(tweaksConfig.getTimeChangedInterval());
    }

    private double computeLiveOffset() {
        if (!isLive()) {
            return 0.0;
        }

        Timeline timeline = exoPlayer.getCurrentTimeline();

        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            // Position minus the anchored live offset, snapped to 0 when small. For example,
            // 20,000 - 25,000 = -5,000 ms becomes -5.0 s, while a 2,000 ms difference becomes 0.
            return TimeUnits.millisToSeconds(ignoreSmallDrift(exoPlayer.getCurrentPosition() - computeOffsetMs(window)));
        }

        return 0.0;
    }

    private long ignoreSmallDrift(long drift) {
        // The comparison is strict, so a drift of exactly 3,000 ms is kept.
        if (Math.abs(drift) < 3000.0) {
            return 0;
        }

        return drift;
    }

    private long computeOffsetMs(Timeline.Window window) {
        long startTimeUs = window.getCurrentUnixTimeMs();
        long windowOffette = getWindowOffset(window);

        // The anchor combines the first window's default position plus offset with that window's
        // current unix time. Later windows are then measured against it until resetState clears
        // it.
        ClockReference anchor = latencyAnchor;
        if (anchor == null) {
            anchor = new ClockReference(window.getDefaultPositionMs() + windowOffette, startTimeUs);
            latencyAnchor = anchor;
        }

        // toPlaybackTime maps the window's current unix time through the anchor. The window offset
        // is then taken off to give the result.
        long elapsedMs = TimelineExtensionsKt.toPlaybackTime(anchor, startTimeUs);
        return elapsedMs - windowOffette;
    }

    private boolean isDvrWindowExceeded() {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);

            double duration = window.getDefaultPositionMs() / 1000.0;

            // Adds the player's reported time to the wrapper's position in seconds.
            double playerAbsoluteTime = player.getCurrentTime() + exoPlayer.getCurrentPosition() / 1000.0;
            // Written as a negated >= so that a NaN value also counts as exceeded.
            return !(playerAbsoluteTime >= duration + getMaxTimeShift());
        }

        // With no window the position counts as exceeded, so a running catch-up task resets the
        // offset and stops on its next run.
        return true;
    }

    private void resetState() {
        // purge only drops already cancelled tasks from the Timer queue. A running tick or
        // catch-up task keeps going.
        timer.purge();
        lastTimeChanged = 0.0;
        // Reloading here discards any catch-up, fallback or target values set through the setters.
        lowLatencyConfig = fetchLowLatencyConfig();
        timeChangedInterval = readTimeChangedInterval();
        latencyAnchor = null;
    }

    private void startTimeUpdates() {
        // Cancelling the previous task first keeps a repeated Play from leaving two 25 ms tasks
        // running at once.
        cancelTask(timeUpdateTask);
        timeUpdateTask = new TimerTask() {
            @Override
            public void run() {
                double currentTime = getCurrentTime();
                if (Math.abs(currentTime - lastTimeChanged) >= timeChangedInterval) {
                    lastTimeChanged = currentTime;
                    eventEmitter.emit(new PlayerEvent.TimeChanged(currentTime));
                }
                // The order matters: the offset is advanced before correction reads it, and the
                // DVR check runs last.
                if (isLive()) {
                    advanceLatencyOffset();
                    applyLatencyCorrection();
                    checkDvrWindow();
                }
            }
        };
        // Runs at once and then every 25 ms on the Timer thread, so the fields written here are
        // also read from that thread.
        timer.scheduleAtFixedRate(timeUpdateTask, 0L, 25L);
    }

    private void startCatchupTimer() {
        cancelTask(seekCheckTask);
        seekCheckTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPlaying()) {
                    // While paused or stalled, the current latency is kept as the offset to hold.
                    // For example, a live offset of -8.0 stores 8.0.
                    setLatencyOffset(-computeLiveOffset());
                }
                if (checkDvrWindow()) {
                    // Zero is stored as the unset marker, so correction falls back to the
                    // configured target. cancel() ends only this task.
                    setLatencyOffset(0);
                    cancel();
                }
            }
        };
        timer.scheduleAtFixedRate(seekCheckTask, 0L, 100L);
    }

    private void setLatencyOffset(double newLatencyOffset) {
        // Zero is stored as -1, the unset marker that applyLatencyCorrection and applyCorrection
        // read as "use the configured target latency".
        if (newLatencyOffset == 0.0) {
            // == treats -0.0 as equal to 0.0, so both zeros are replaced
            newLatencyOffset = -1.0;
        }
        latencyOffset = newLatencyOffset;
    }

    private void onPaused(PlayerEvent.Paused event) {
        if (!isStarted()) {
            return;
        }
        // Cancelled on every pause, live or not. The catch-up task is started only for live
        // playback.
        cancelTask(timeUpdateTask);
        if (isLive()) {
            startCatchupTimer();
        }
    }

    private void onPlay(PlayerEvent.Play event) {
        if (!isStarted()) {
            return;
        }
        // The catch-up task and the tick task write latencyOffset, so only one of them runs after
        // Play.
        cancelTask(seekCheckTask);
        startTimeUpdates();
    }

    private void onStallEnded(PlayerEvent.StallEnded event) {
        if (!isStarted()) {
            return;
        }
        // The tick task is not cancelled on stall start, so this only stops the extra catch-up
        // task once playback resumes.
        if (isLive() && isPlaying()) {
            cancelTask(seekCheckTask);
        }
    }

    private void onStallStarted(PlayerEvent.StallStarted event) {
        if (!isStarted()) {
            return;
        }
        if (isLive()) {
            startCatchupTimer();
        }
    }

    private void onTimeShift(PlayerEvent.TimeShift event) {
        if (!isStarted()) {
            return;
        }
        // Started even while playing. It then stores no offset but still runs the DVR check every
        // 100 ms.
        startCatchupTimer();
        if (seekPending) {
            seekPending = false;
        } else {
            // A user time shift to a target of -10 stores a latency of 10 s. A target of 0 is
            // stored as the unset marker.
            setLatencyOffset(-event.getTarget());
        }
    }

    private void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * A negative drift means latency is above the target. It uses the catch-up config and needs
     * enough buffer. A positive drift uses the fallback config, while zero or NaN gives false.
     */
    private boolean tryCorrect(double latencyDrift, LowLatencyConfig lowLatencyConfig) {
        LowLatencySynchronizationConfig adaptorConfig;

        if (latencyDrift < 0.0) {
            if (!liveSupport.hasEnoughBuffer()) {
                return false;
            }

            adaptorConfig = lowLatencyConfig.getCatchupConfig();
        } else {
            if (!(latencyDrift > 0.0)) {
                return false;
            }

            adaptorConfig = lowLatencyConfig.getFallbackConfig();
        }
        return applyCorrection(latencyDrift, adaptorConfig, lowLatencyConfig);
    }

    /**
     * Seek wins when both thresholds are crossed. The comparisons are strict, so a drift equal to
     * a threshold does nothing. The seek goes to the effective target latency, not by the drift.
     */
    private boolean applyCorrection(double drift, LowLatencySynchronizationConfig adapterConfig, LowLatencyConfig lowLatencyConfig) {
        double absDelta = Math.abs(drift);
        boolean shouldAdjustRate = adapterConfig.getPlaybackRateThreshold() < absDelta;
        boolean shouldSeek = adapterConfig.getSeekThreshold() < absDelta;

        if (shouldSeek) {
            // Set before timeShift, so the TimeShift event this call produces is consumed by
            // onTimeShift instead of overwriting latencyOffset.
            seekPending = true;
            double currentOffset = latencyOffset;
            // Example: with latencyOffset at -1 and a target of 3.0, this shifts to -3.0.
            playbackAdapter.timeShift(-(currentOffset < 0.0 ? lowLatencyConfig.getTargetLatency() : currentOffset));
            return true;
        } else if (shouldAdjustRate) {
            playbackAdapter.setLatencyPlaybackRate(adapterConfig.getPlaybackRate());
            return true;
        }
        return false;
    }

    private static double clampInterval(double interval) {
        return Math.max(TIME_CHANGED_INTERVAL_MIN, interval);
    }

    /**
     * When window.windowStartTimeMs is C.TIME_UNSET, the window's position in its first period stands in.
     */
    private long getWindowOffset(Timeline.Window window) {
        long presentationStart = window.windowStartTimeMs;
        return presentationStart == C.TIME_UNSET ? window.getPositionInFirstPeriodMs() : presentationStart;
    }

    /**
     * Shared by the Active, Inactive and PlaylistTransition events. It reloads the config and the
     * anchor but leaves any running task in place.
     */
    private void onEvent(Event event) {
        if (!isStarted()) {
            return;
        }

        resetState();
    }

    private boolean isLive() {
        return playbackAdapter.isLive();
    }

    private boolean isPlaying() {
        return playbackAdapter.isPlaying();
    }

    @Override
    public void start() {
        super.start();

        // The config is loaded before the listeners are attached, so the first Play already sees
        // it.
        resetState();
        eventEmitter.on(PlayerEvent.Play.class, playListener);
        eventEmitter.on(PlayerEvent.Paused.class, pausedListener);
        eventEmitter.on(PlayerEvent.StallStarted.class, stallStartedListener);
        eventEmitter.on(PlayerEvent.StallEnded.class, stallEndedListener);
        eventEmitter.on(PlayerEvent.TimeShift.class, timeShiftListener);
        eventEmitter.on(PlayerEvent.Active.class, activeListener);
        eventEmitter.on(PlayerEvent.Inactive.class, inactiveListener);
        eventEmitter.on(PlayerEvent.PlaylistTransition.class, playlistTransitionListener);
    }

    @Override
    public void stop() {
        // Timer.cancel ends every task and the Timer thread. Scheduling on the same Timer after a
        // later start would then throw IllegalStateException.
        timer.cancel();

        eventEmitter.off(playListener);
        eventEmitter.off(pausedListener);
        eventEmitter.off(stallStartedListener);
        eventEmitter.off(stallEndedListener);
        eventEmitter.off(timeShiftListener);
        eventEmitter.off(activeListener);
        eventEmitter.off(inactiveListener);
        eventEmitter.off(playlistTransitionListener);

        super.stop();
    }
}
