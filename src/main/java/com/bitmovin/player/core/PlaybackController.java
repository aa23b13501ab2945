/*
 * Connects the player's playback API to a wrapped ExoPlayer instance, turning ExoPlayer callbacks
 * into player events and store actions. start() subscribes to the Active, Inactive and
 * DvrWindowExceeded events and attaches an ExoPlayer player listener and analytics listener;
 * stop() detaches them, and each listener callback returns early while the controller is not
 * started. Commands such as play, pause, seek, time shift, volume and speed do nothing until an
 * Active event sets the active flag, and an Inactive event clears it. Playback flags (playing,
 * paused, stalled, ended, ready) are derived in onPlaybackStateChanged and read by the commands,
 * which check ended and seekInProgress to decide what to emit.
 */
package com.bitmovin.player.core;

import android.media.MediaCodec;
import android.view.Surface;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.SeekMode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventEmitter;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.data.SeekPosition;
import com.bitmovin.player.api.playlist.ReplayMode;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.api.source.TimelineReferencePoint;
import com.bitmovin.player.state.PlaybackAction;
import com.bitmovin.player.state.PlaybackState;
import com.bitmovin.player.state.PlayheadMode;
import com.bitmovin.player.state.PlayheadPosition;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.deficiency.ThrowableUtils;
import com.bitmovin.player.event.EventQueue;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.TimelineHelper;
import com.bitmovin.player.util.TimeUnits;

public final class PlaybackController extends AbstractStartable implements PlaybackService {
    private final PlayerConfigService configService;
    private final ExoPlayerWrapper exoPlayer;
    private final ActiveSourceProvider activeSourceProvider;
    private final TypedEventEmitter<Event, PrivateEvent> eventBus;
    private final DeficiencyReporting deficiencyService;
    private final LatencyProvider timeService;
    private final StoreRegistry actionStore;

    /**
     * Set by the Active event and cleared by Inactive, separately from the started lifecycle, so
     * isActive() needs both.
     */
    private boolean active;
    private boolean stalled;
    private boolean playing;
    private boolean paused;
    /**
     * Set when ExoPlayer reports state 4 and cleared by a replay in play() or by resetState; while
     * set, public seeks emit no Seek event and pause() does nothing.
     */
    private boolean ended;
    /**
     * Remembers a DVR window overflow that arrived while not playing, so the next play() can jump
     * back to the live edge through clearDvrExceeded.
     */
    private boolean dvrWindowExceeded;
    private boolean ready;
    /**
     * Latches once ExoPlayer first reports a positive duration, so the start offset is tried at
     * most once per reset.
     */
    private boolean durationKnown;
    private boolean muted;
    /**
     * True between emitting Seek or TimeShift and ExoPlayer's onSeekProcessed callback, which then
     * emits the matching completion event.
     */
    private boolean seekInProgress;
    /**
     * Prevents a second Playing event while ExoPlayer stays in the ready state; any state other
     * than 3 clears it.
     */
    private boolean playingEmitted;
    /**
     * Previous ExoPlayer state, 0 after a reset, compared with each new state to detect real
     * transitions.
     */
    private int lastPlaybackState;
    /**
     * Running total since the last reset, summed from the analytics callbacks.
     */
    private int droppedVideoFrames;
    /**
     * Range 0..100; kept while muted so unmute can restore it.
     */
    private int volume = 100;
    /**
     * Speed chosen through setPlaybackSpeed; pushed to ExoPlayer only while no latency rate
     * override is active.
     */
    private float playbackSpeed = 1.0f;
    /**
     * Latency rate set by applySpeed; 0 means no override, which lets setPlaybackSpeed apply its
     * value directly.
     */
    private float pendingSpeed;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            if (!isStarted()) {
                return;
            }

            PlaybackController.this.onPlaybackStateChanged(playWhenReady, state);
        }

        @Override
        public void onSeekProcessed() {
            if (!isStarted()) {
                return;
            }

            // Only seeks that emitted a Seek or TimeShift event get a completion event; silent
            // seeks from the start offset or a replay leave the flag false.
            if (seekInProgress) {
                actionStore.registerHandler(new PlaybackAction.SetPlayheadMode(PlayheadMode.Live.INSTANCE));
                seekInProgress = false;
                // The completion event is chosen by isLive() at the time the seek completes:
                // TimeShifted for live, Seeked otherwise.
                if (isLive()) {
                    eventBus.emit(new PlayerEvent.TimeShifted());
                } else {
                    eventBus.emit(new PlayerEvent.Seeked());
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            if (!isStarted()) {
                return;
            }

            // A timeline update can bring the first positive duration, so the start offset is
            // retried here; a paused live stream waits until play() calls this again.
            applyStartOffsetIfReady(isPaused());
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (!isStarted()) {
                return;
            }

            // Errors are dropped while the reporting service is stopped.
            if (!deficiencyService.isStarted()) {
                return;
            }

            // 0: source error, 1: renderer error
            switch (error.type) {
                case 0:
                    deficiencyService.reportError(SourceErrorCode.General, error.getSourceException());
                    break;
                case 1:
                    // Renderer errors are only reported when their root cause is a MediaCodec
                    // crypto failure; any other renderer error leaves this switch without a
                    // report.
                    Throwable rootCause = ThrowableUtils.getRootCause(error.getRendererException());
                    MediaCodec.CryptoException cryptoException =
                            rootCause instanceof MediaCodec.CryptoException ? (MediaCodec.CryptoException) rootCause : null;
                    if (cryptoException == null) {
                        break;
                    }

                    // An expired key gets its own code and every other crypto error code maps to
                    // DrmGeneral; a null message is passed on as an empty string.
                    switch (cryptoException.getErrorCode()) {
                        case MediaCodec.CryptoException.ERROR_KEY_EXPIRED:
                            deficiencyService.reportError(
                                    SourceErrorCode.DrmKeyExpired,
                                    cryptoException,
                                    cryptoException.getMessage() != null ? cryptoException.getMessage() : "");
                            break;
                        default:
                            deficiencyService.reportError(
                                    SourceErrorCode.DrmGeneral,
                                    cryptoException,
                                    cryptoException.getMessage() != null ? cryptoException.getMessage() : "");
                            break;
                    }
                    break;
            }
        }
    };

    private final com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener = new com.google.android.exoplayer2.analytics.AnalyticsListener() {
        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (!isStarted()) {
                return;
            }

            // Accounts for non-square pixels: 1920x1080 at ratio 1.0 gives about 1.78, and
            // 1440x1080 at ratio 1.333 also gives about 1.78; a zero height falls back to 1
            // instead of dividing by zero.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            eventBus.emit(new PlayerEvent.VideoSizeChanged(width, height, aspectRatio));
        }

        @Override
        public void onRenderedFirstFrame(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
            if (!isStarted()) {
                return;
            }

            eventBus.emit(new PlayerEvent.RenderFirstFrame());
        }

        @Override
        public void onDroppedVideoFrames(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int count, long elapsedMs) {
            if (!isStarted()) {
                return;
            }

            // The total keeps growing across callbacks until resetState, while the event carries
            // only this batch, with the elapsed time converted to seconds.
            droppedVideoFrames += count;
            eventBus.emit(new PlayerEvent.DroppedVideoFrames(count, TimeUnits.millisToSeconds(elapsedMs)));
        }
    };

    /**
     * Only stores the collaborators; nothing is subscribed or attached until start().
     */
    public PlaybackController(
            StoreRegistry actionStore,
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            PlayerConfigService configService,
            DeficiencyReporting deficiencyService,
            LatencyProvider timeService,
            ExoPlayerWrapper exoPlayer,
            ActiveSourceProvider activeSourceProvider
    ) {
        this.actionStore = actionStore;
        this.eventBus = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.timeService = timeService;
        this.exoPlayer = exoPlayer;
        this.activeSourceProvider = activeSourceProvider;
    }

    @Override
    public void start() {
        super.start();
        EventEmitter emitter = eventBus;
        // Subscribes by Kotlin class, so the emitter sends each of these three event types to the
        // matching forwarding reference defined at the end of the class.
        emitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.DvrWindowExceeded.class), new DvrWindowExceededReference(this));
        emitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.Inactive.class), new PlayerInactiveReference(this));
        emitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.Active.class), new PlayerActiveReference(this));

        // Flags are cleared before the ExoPlayer listeners are attached, so the first callback
        // sees a fresh state.
        resetState();
        exoPlayer.addPlayerListener(playerListener);
        exoPlayer.addAnalyticsListener(analyticsListener);
    }

    @Override
    public void stop() {
        EventEmitter emitter = eventBus;
        // function references compare equal to the ones registered in start()
        emitter.off(new DvrWindowExceededReference(this));
        emitter.off(new PlayerInactiveReference(this));
        emitter.off(new PlayerActiveReference(this));
        exoPlayer.removePlayerListener(playerListener);
        exoPlayer.removeAnalyticsListener(analyticsListener);
        super.stop();
    }

    /**
     * Runs on each activation, so a muted config mutes again every time a source becomes active,
     * while an unmuted config leaves the current mute state as it is.
     */
    private void applyMutedConfig() {
        if (configService.getPlayerConfig().getPlaybackConfig().isMuted()) {
            mute();
        }
    }

    private void applyStartOffset() {
        // Both services are read below; if either is stopped, an error is logged and no offset is
        // applied.
        if (!configService.isStarted() || !timeService.isStarted()) {
            PlayerLog.getLogger().error("Unexpected stopped service");
            return;
        }

        SourceConfig sourceConfig = configService.getSourceConfig();
        SourceOptions sourceOptions = sourceConfig == null ? null : sourceConfig.getOptions();
        // Without source options there is no offset to apply.
        if (sourceOptions == null) {
            return;
        }

        double startOffset;
        TimelineReferencePoint startOffsetTimelineReference = sourceOptions.getStartOffsetTimelineReference();
        // Default reference point: live streams count from the live edge (End), on-demand streams
        // from the beginning (Start).
        if (startOffsetTimelineReference == null) {
            startOffsetTimelineReference = isLive() ? TimelineReferencePoint.End : TimelineReferencePoint.Start;
        }

        switch (startOffsetTimelineReference) {
            case Start:
                // Negative Start offsets are raised to 0.
                startOffset = Math.max(sourceOptions.getStartOffset(), 0);
                if (isLive()) {
                    // For live, the Start offset becomes a negative distance from the live edge:
                    // with a max time shift of -60 and an offset of 10 the target is -50, and the
                    // min with 0 turns any offset past the edge into 0.
                    shiftTimeline(Math.min(startOffset + timeService.getMaxTimeShift(), 0), false);
                } else if (startOffset != 0) {
                    double duration = timeService.getDuration();
                    seekWithin(Math.min(startOffset, duration), false);
                }
                return;
            case End:
                // End offsets count backwards, so a positive value is lowered to 0.
                startOffset = Math.min(sourceOptions.getStartOffset(), 0);
                if (isLive()) {
                    shiftTimeline(startOffset, false);
                } else {
                    // Duration plus the non-positive offset, for example 300 + (-20) seeks to 280.
                    double seekPosition = timeService.getDuration() + startOffset;
                    seekWithin(seekPosition, false);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Clears per-activation flags only; active, muted, volume and both speeds are left as they
     * are, so user settings carry over to the next source.
     */
    private void resetState() {
        stalled = false;
        playing = false;
        paused = false;
        ended = false;
        lastPlaybackState = 0;
        droppedVideoFrames = 0;
        dvrWindowExceeded = false;
        ready = false;
        seekInProgress = false;
        durationKnown = false;
    }

    /**
     * Jumps to the live edge (offset 0) with a TimeShift event; the flag is cleared here as well
     * because shiftTimeline returns before clearing it when inactive, not live or without timeline
     * windows.
     */
    private void clearDvrExceeded() {
        dvrWindowExceeded = false;
        timeShift(0.0);
    }

    private void onPlayerActive(PlayerEvent.Active event) {
        if (!isStarted()) {
            return;
        }

        // Set before applyMutedConfig, because mute() ignores calls while inactive.
        active = true;
        resetState();
        // resetState has just cleared ended, so this seek emits Seek and sets seekInProgress. A load
        // that failed (its error already reported) leaves an empty timeline and nothing to seek in.
        if (!exoPlayer.getTimeline().isEmpty()) {
            // Re-applies the current ExoPlayer position, converted from milliseconds to seconds,
            // inside the window of the newly active source.
            seekToSource(activeSourceProvider.getSource(), TimeUnits.millisToSeconds(exoPlayer.getCurrentPosition()));
        }
        applyMutedConfig();
    }

    private void onDvrWindowExceeded(PlayerEvent.DvrWindowExceeded event) {
        if (!isStarted()) {
            return;
        }

        dvrWindowExceeded = true;
        // While playing, the overflow is resolved at once by jumping to the live edge; otherwise
        // the flag waits for play().
        if (isPlaying()) {
            clearDvrExceeded();
        }
    }

    private void onPlayerInactive(PlayerEvent.Inactive event) {
        if (!isStarted()) {
            return;
        }

        // Commands become no-ops and flags are cleared, but the ExoPlayer listeners stay attached
        // until stop().
        active = false;
        resetState();
    }

    private void seekToSource(InternalSource source, double time, boolean emitEvent) {
        // Negative times are raised to 0 before the store, the event and the seek use them.
        time = Math.max(0, time);
        double currentSourceTime = timeService.getCurrentTime();
        // The store records a Seek playhead mode from the active source's current time to the
        // target before ExoPlayer is asked to seek; onSeekProcessed switches it back to Live only
        // for seeks that emitted an event.
        actionStore.registerHandler(new PlaybackAction.SetPlayheadMode(new PlayheadMode.Seek(
                new PlayheadPosition(activeSourceProvider.getSource().getId(), currentSourceTime),
                new PlayheadPosition(source.getId(), time))));

        if (emitEvent) {
            eventBus.emit(new PlayerEvent.Seek(
                    new SeekPosition(activeSourceProvider.getSource(), currentSourceTime),
                    new SeekPosition(source, time)));
            seekInProgress = true;
        }

        Integer windowIndex = TimelineHelper.findWindowIndex(exoPlayer.getTimeline(), source.getId());

        // The target source has to be a window in ExoPlayer's timeline; if it is not, this throws
        // IllegalStateException after the store update and any Seek event have already happened.
        if (windowIndex == null) {
            throw new IllegalStateException("No window index found for seek target " + source);
        }

        // Seeks inside the target source's window rather than on a global position, so a playlist
        // seek lands in the right source.
        exoPlayer.seekToWindow(windowIndex, TimeUnits.secondsToMillisRounded(time));
    }

    /**
     * Applies the start offset once, at the first moment a positive duration is known.
     */
    private void applyStartOffsetIfReady(boolean paused) {
        // A paused live stream defers the offset, so the live edge is measured when play() calls
        // this with false.
        if (paused && isLive()) {
            return;
        }

        if (!durationKnown) {
            // A duration of 0 or less, which includes ExoPlayer's negative unset value, means not
            // yet known; the latch stays open for the next timeline update or play().
            if (exoPlayer.getDuration() <= 0) {
                return;
            }
            durationKnown = true;

            // If a user seek is already running when the duration arrives, the offset is skipped
            // for good, because durationKnown is latched regardless.
            if (!seekInProgress) {
                applyStartOffset();
            }
        }
    }

    // playback states: 2 = buffering, 3 = ready, 4 = ended
    private void onPlaybackStateChanged(boolean playbackState, int state) {
        // Events are collected and flushed at the end, so every store update in this method
        // happens before listeners see an event, and Ready can still be put in front.
        EventQueue eventQueue = new EventQueue(eventBus);

        // The stall check compares against the previous state, so it has to run before
        // lastPlaybackState is overwritten.
        endStallIfNeeded(playbackState, state, eventQueue);

        if (state != 3) {
            playingEmitted = false;
        }

        boolean wasPlaying = isPlaying();
        boolean wasPaused = isPaused();
        // The first parameter is ExoPlayer's playWhenReady, so playing means playback is wanted,
        // even while buffering, and paused is simply its inverse.
        playing = playbackState;
        paused = !isPlaying();

        // An ended transition emits PlaybackFinished below instead of Play or Paused.
        if (state != 4) {
            emitPlayPauseEvents(wasPlaying, wasPaused, state, eventQueue);
        }

        switch (state) {
            case 2:
                // Buffering only counts as a stall when playback is wanted; buffering while paused
                // emits nothing.
                if (playbackState) {
                    stalled = true;
                    actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Stalled));
                    eventQueue.enqueue(new PlayerEvent.StallStarted());
                }
                break;
            case 3:
                if (!ready) {
                    ready = true;
                    // Put at the front so Ready comes before any Play or Playing queued earlier in
                    // this call.
                    eventQueue.enqueueFirst(new PlayerEvent.Ready());
                }

                // playback continues after a state change while already playing: emit `Playing` once
                if (lastPlaybackState != state && isPlaying() && wasPlaying && !playingEmitted) {
                    eventQueue.enqueue(new PlayerEvent.Playing(timeService.getCurrentTime()));
                    playingEmitted = true;
                }
                break;
            case 4:
                // Ending overrides both flags, so the player is neither playing nor paused, and
                // public seeks stop emitting events until play() replays.
                playing = false;
                paused = false;
                ended = true;

                // register the `Finished` state before the queued events are emitted
                actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Finished));

                // Repeated ended callbacks emit PlaybackFinished only once.
                if (lastPlaybackState != state) {
                    eventQueue.enqueue(new PlayerEvent.PlaybackFinished());
                }
                break;
        }

        // Flushing is the last step, after every flag and store update for this transition.
        this.lastPlaybackState = state;
        eventQueue.flush();
    }

    /**
     * A stall ends when playback is no longer wanted, or when wanted playback leaves state 2 right
     * after a state 2 callback.
     */
    private void endStallIfNeeded(boolean playWhenReady, int playbackState, EventQueue eventQueue) {
        if (!isStalled()) {
            return;
        }
        // With playWhenReady true, staying in state 2 keeps the stall and moving from 2 to 3 ends
        // it; with playWhenReady false it always ends.
        if (playWhenReady) {
            if (playbackState == 2) {
                return;
            }
            if (lastPlaybackState != 2) {
                return;
            }
        }

        stalled = false;
        // Going to ready stores Playing and dropping playWhenReady stores Paused; any other ending
        // state, such as ended, changes no store state but still queues StallEnded.
        if (playWhenReady && playbackState == 3) {
            actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Playing));
        } else if (!playWhenReady) {
            actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Paused));
        }
        eventQueue.enqueue(new PlayerEvent.StallEnded());
    }

    /**
     * Compares the flags from before and after this transition: a rising playing edge queues Play,
     * and a rising paused edge queues Paused only if playback was wanted before.
     */
    private void emitPlayPauseEvents(boolean wasPlaying, boolean wasPaused, int state, EventQueue eventQueue) {
        if (isPlaying() != wasPlaying && isPlaying()) {
            eventQueue.enqueue(new PlayerEvent.Play(timeService.getCurrentTime()));

            // already ready: emit `Playing` right away and remember it to avoid a second one
            if (state == 3) {
                actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Playing));
                eventQueue.enqueue(new PlayerEvent.Playing(timeService.getCurrentTime()));
                playingEmitted = true;
            }
        } else if (isPaused() != wasPaused && isPaused() && wasPlaying) {
            eventQueue.enqueue(new PlayerEvent.Paused(timeService.getCurrentTime()));
        }
    }

    @Override
    public void timeShift(double targetSecs) {
        shiftTimeline(targetSecs, true);
    }

    /**
     * Moves the live playhead to an offset from the live edge, in seconds, where 0 is the edge and
     * negative values are further back.
     */
    public void shiftTimeline(double targetSecs, boolean emitEvent) {
        if (!active) {
            return;
        }
        // On-demand streams ignore time shifts; seekWithin handles them.
        if (!isLive()) {
            return;
        }

        // positive values are converted to a live-relative offset
        if (targetSecs > 0) {
            targetSecs = LiveTimeUtil.toLiveOffset(targetSecs);
        }

        // clamp to the time shift window
        targetSecs = Math.max(targetSecs, timeService.isStarted() ? timeService.getMaxTimeShift() : 0.0);

        // An empty timeline has no window to seek in, so nothing is recorded, emitted or sought.
        if (exoPlayer.getTimeline().getWindowCount() <= 0) {
            return;
        }

        // Clamping comes before drift correction: a target of -90 with a max time shift of -60 and
        // a drift correction of 2 becomes -60, then -58; with the time service stopped the clamp
        // bound is 0, so any negative target becomes 0.
        double seekTarget = targetSecs + timeService.getDriftCorrection();
        double currentSourceTime = timeService.getCurrentTime();
        // The store gets a TimeShift mode from the current time to the corrected target;
        // onSeekProcessed resets it to Live only if an event was emitted.
        actionStore.registerHandler(new PlaybackAction.SetPlayheadMode(
                new PlayheadMode.TimeShift(currentSourceTime, seekTarget)));

        if (emitEvent) {
            eventBus.emit(new PlayerEvent.TimeShift(currentSourceTime, seekTarget));
            seekInProgress = true;
        }

        // seek to drift-corrected target
        exoPlayer.seekTo(TimeUnits.secondsToMillisRounded(seekTarget));

        // clear exception flag for DVR exceeded
        dvrWindowExceeded = false;
    }

    @Override
    public float getPlaybackSpeed() {
        // Reports the user-chosen speed even while a latency rate is applied to ExoPlayer.
        return playbackSpeed;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (!active) {
            return;
        }
        // Zero and negative speeds are ignored and the previous value is kept.
        if (speed <= 0) {
            return;
        }

        playbackSpeed = speed;
        // While a latency rate override is active the speed is only stored; applySpeed(0) pushes
        // it later.
        if (pendingSpeed != 0) {
            return;
        }

        // Pitch is copied from ExoPlayer's current parameters, so only the speed changes.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(
                speed, exoPlayer.getPlaybackParameters().pitch
        ));
    }

    @Override
    public int getDroppedVideoFrames() {
        return droppedVideoFrames;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isLive() {
        // Asked from the wrapped player on every call, so its answer can change once a timeline
        // loads; many branches above read it again.
        return exoPlayer.isLiveStream();
    }

    @Override
    public boolean isStalled() {
        return stalled;
    }

    /**
     * Sets ExoPlayer's speed for latency control without changing the user-chosen speed; a rate of
     * 0 ends the override.
     */
    public void applySpeed(float speed) {
        // Negative rates are ignored, leaving any current override in place.
        if (speed < 0) {
            return;
        }

        pendingSpeed = speed;
        if (speed == 0) {
            // a speed of 0 restores the configured playback speed
            exoPlayer.setPlaybackParameters(new PlaybackParameters(
                    getPlaybackSpeed(), exoPlayer.getPlaybackParameters().pitch
            ));
        } else {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(
                    speed, exoPlayer.getPlaybackParameters().pitch
            ));
        }
    }

    @Override
    public void setSeekMode(SeekMode seekMode) {
        SeekParameters seekParameters;
        // A null mode is treated as Exact.
        switch (seekMode == null ? SeekMode.Exact : seekMode) {
            case Exact:
                seekParameters = SeekParameters.EXACT;
                break;
            case NextSync:
                seekParameters = SeekParameters.NEXT_SYNC;
                break;
            case ClosestSync:
                seekParameters = SeekParameters.CLOSEST_SYNC;
                break;
            case PreviousSync:
                seekParameters = SeekParameters.PREVIOUS_SYNC;
                break;
            default:
                // Any value other than the four handled constants throws.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        exoPlayer.setSeekParameters(seekParameters);
    }

    public void seekToSource(InternalSource to, double time) {
        // Seek events are suppressed once playback has ended.
        seekToSource(to, time, !ended);
    }

    public void seekWithin(double time, boolean emitEvent) {
        if (!active) {
            return;
        }
        // Live streams are not sought here; time shifting handles them.
        if (isLive()) {
            return;
        }

        InternalSource activeSource = activeSourceProvider.getSource();
        seekToSource(activeSource, time, emitEvent);
    }

    @Override
    public void seek(double time) {
        seekWithin(time, !ended);
    }

    @Override
    public void mute() {
        if (!active) {
            return;
        }
        // A second mute call emits no second Muted event.
        if (isMuted()) {
            return;
        }

        muted = true;
        // Only ExoPlayer's volume is set to 0; the stored volume is kept for unmute.
        exoPlayer.setVolume(0.0f);
        eventBus.emit(new PlayerEvent.Muted());
    }

    @Override
    public void pause() {
        if (!active) {
            return;
        }
        // Pausing after the end does nothing, so the Finished store state is kept.
        if (ended) {
            return;
        }

        actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Paused));
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void play() {
        if (!active) {
            return;
        }

        // Play is stored even if the replay and live offset steps below do nothing.
        actionStore.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Play));
        if (ended) {
            // After the end, play replays the playlist: LastSource restarts the last playlist
            // source, any other mode the first, at 0 seconds and without a Seek event.
            ReplayMode replayMode = configService.getPlaylistConfig().getOptions().getReplayMode();

            Object replaySource;
            switch (replayMode) {
                case LastSource:
                    replaySource = kotlin.collections.CollectionsKt.last(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));
                    break;
                default:
                    replaySource = kotlin.collections.CollectionsKt.first(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));
                    break;
            }

            seekToSource((InternalSource) replaySource, 0.0, false);
            this.ended = false;
        }
        // A start offset deferred while a live stream was paused is applied now; passing false
        // skips the paused check.
        if (isLive()) {
            applyStartOffsetIfReady(false);
        }
        exoPlayer.setPlayWhenReady(true);
        // A DVR overflow noted while not playing is resolved by jumping to the live edge once
        // playback is requested.
        if (dvrWindowExceeded) {
            clearDvrExceeded();
        }
    }

    @Override
    public void setVolume(int volume) {
        if (!active) {
            return;
        }

        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        int clampedVolume = Math.min(100, Math.max(volume, 0));
        // The test reads the stored volume before it is replaced: muted with a stored 50,
        // setVolume(30) stores 30 and unmutes at a gain of 0.3.
        if (isMuted() && getVolume() > 0) {
            this.volume = clampedVolume;
            unmute();
        } else if (volume != getVolume()) {
            this.volume = clampedVolume;
            exoPlayer.setVolume(getVolume() / 100.0f);
        }
    }

    @Override
    public boolean isActive() {
        // Requires both the started lifecycle and a received Active event.
        return isStarted() && active;
    }

    @Override
    public void timeShift(double targetSecs, boolean emitEvent) {
        shiftTimeline(targetSecs, emitEvent);
    }

    @Override
    public void setLatencyPlaybackRate(float rate) {
        // Latency control goes through applySpeed, so it never changes the speed reported by
        // getPlaybackSpeed.
        applySpeed(rate);
    }

    @Override
    public void seek(InternalSource to, double time) {
        seekToSource(to, time);
    }

    @Override
    public void seek(double time, boolean emitEvent) {
        seekWithin(time, emitEvent);
    }

    @Override
    public void unmute() {
        if (!active) {
            return;
        }
        // Restores the stored 0..100 volume as a 0..1 gain and emits Unmuted only when currently
        // muted.
        if (isMuted()) {
            muted = false;
            exoPlayer.setVolume(getVolume() / 100.0f);
            eventBus.emit(new PlayerEvent.Unmuted());
        }
    }

    /**
     * Function-typed subscriber that forwards DvrWindowExceeded events to the private handler; the
     * receiver, name and signature passed to the base class make a fresh instance built in stop()
     * match the one registered in start().
     */
    private static final class DvrWindowExceededReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        DvrWindowExceededReference(PlaybackController controller) {
            super(1, controller, PlaybackController.class, "onDvrWindowExceeded",
                    "onDvrWindowExceeded(Lcom/bitmovin/player/api/event/PlayerEvent$DvrWindowExceeded;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((PlaybackController) receiver).onDvrWindowExceeded((PlayerEvent.DvrWindowExceeded) event);
            // Function1 must return a value, so Kotlin's Unit is returned.
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Same forwarding pattern as above, for Inactive events.
     */
    private static final class PlayerInactiveReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        PlayerInactiveReference(PlaybackController controller) {
            super(1, controller, PlaybackController.class, "onPlayerInactive",
                    "onPlayerInactive(Lcom/bitmovin/player/api/event/PlayerEvent$Inactive;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((PlaybackController) receiver).onPlayerInactive((PlayerEvent.Inactive) event);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Same forwarding pattern as above, for Active events.
     */
    private static final class PlayerActiveReference extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        PlayerActiveReference(PlaybackController controller) {
            super(1, controller, PlaybackController.class, "onPlayerActive",
                    "onPlayerActive(Lcom/bitmovin/player/api/event/PlayerEvent$Active;)V", 0);
        }

        @Override
        public Object invoke(Object event) {
            ((PlaybackController) receiver).onPlayerActive((PlayerEvent.Active) event);
            return kotlin.Unit.INSTANCE;
        }
    }
}
