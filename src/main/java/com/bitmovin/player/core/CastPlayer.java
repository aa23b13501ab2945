/*
 * Runs playback on a Google Cast receiver for the player. Play, pause, seek, mute and volume
 * commands are posted to the main thread and sent to the connected CastSession or its
 * RemoteMediaClient. Speed, time shift and source loads go through the messaging service instead.
 * Receiver state comes back as PlayerState messages, which replace the cached state and become
 * store updates and Cast events. Session volume callbacks refresh the cached volume and mute flag.
 * start registers the listeners and stop removes them, and every session-based command does
 * nothing when no session is connected.
 */
package com.bitmovin.player.core;

import android.os.Handler;

import com.bitmovin.player.api.SeekMode;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.playlist.ReplayMode;
import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastUtilsKt;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.casting.TypedFunctionReference;
import com.bitmovin.player.state.PlaybackAction;
import com.bitmovin.player.state.PlaybackState;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.TimeUnits;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class CastPlayer extends AbstractStartable implements PlaybackService {
    private final CastContext castContext;
    /**
     * Added to the CastContext in start and removed in stop, so cast availability is reported only
     * while the service runs.
     */
    private final CastStateListener castStateListener = new CastAvailabilityListener();
    private final CastMessagingService castMessagingService;
    private final PlayerConfigService configService;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final Handler mainHandler;
    private final CastMediaLoader mediaLoader;
    /**
     * Changed only by updateFromCastSession, so mute() and unmute() affect it only after the
     * session reports back.
     */
    private boolean muted;
    /**
     * Starts at 0 and is set to 1.0 by resetState, so it reads 0 until start has run.
     */
    private float playbackSpeed;
    /**
     * Replaced wholesale by each receiver PlayerState message; isPlaying, isLive, isStalled and
     * dropped frames all read this last snapshot.
     */
    private PlayerState playerState = new PlayerState();
    private final StoreRegistry store;
    private final Cast.Listener volumeListener = new VolumeChangeListener();
    /**
     * Kept in the 0..100 range: setVolume clamps it, and updateFromCastSession scales the
     * session's 0..1 value to it.
     */
    private int volume = 100;

    /**
     * Wraps updatePlayerState as a one-argument function so it can be given to the messaging
     * service as a typed PlayerState listener.
     */
    private static final class UpdatePlayerStateReference extends TypedFunctionReference<PrivateCastEvent.PlayerState> {
        UpdatePlayerStateReference(CastPlayer castPlayer) {
            // Names the receiver, owner class, method name and JVM signature of the wrapped
            // method, which together identify this reference.
            super(1, castPlayer, CastPlayer.class, "updatePlayerState", "updatePlayerState(Lcom/bitmovin/player/event/PrivateCastEvent$PlayerState;)V", 0);
        }

        public final void handle(PrivateCastEvent.PlayerState playerState) {
            Intrinsics.checkNotNullParameter(playerState, "p0");
            ((CastPlayer) this.receiver).updatePlayerState(playerState);
        }

        @Override // kotlin.jvm.functions.Function1
        public Unit invoke(PrivateCastEvent.PlayerState playerState) {
            handle(playerState);
            return Unit.INSTANCE;
        }
    }

    // Emits CastAvailable whenever the cast state moves from or to "no devices available" (state 1).
    private final class CastAvailabilityListener implements CastStateListener {
        /**
         * Starting at 1 means the first change away from the no-devices state already emits
         * CastAvailable.
         */
        private int currentState = 1;

        CastAvailabilityListener() {
        }

        @Override
        public void onCastStateChanged(int i) {
            int i2 = this.currentState;
            // Example: 1 to 3 emits, 3 to 4 emits nothing, and 4 to 1 emits; repeated reports of
            // the same state are ignored.
            if (i != i2) {
                if (i2 == 1) {
                    eventEmitter.emit(new PlayerEvent.CastAvailable());
                } else if (i == 1) {
                    eventEmitter.emit(new PlayerEvent.CastAvailable());
                }
                this.currentState = i;
            }
        }
    }

    /**
     * Added to the session in castStarted and removed from it in stop; each session volume or mute
     * change re-reads both values.
     */
    private final class VolumeChangeListener extends Cast.Listener {
        VolumeChangeListener() {
        }

        @Override
        public void onVolumeChanged() {
            CastPlayer.this.updateFromCastSession();
        }
    }

    /**
     * Only stores the collaborators; no listener is attached until start.
     */
    public CastPlayer(StoreRegistry store, CastContext castContext, CastMessagingService castMessagingService, CastMediaLoader castMediaLoader, Handler mainHandler, TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService configService) {
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(castContext, "castContext");
        Intrinsics.checkNotNullParameter(castMessagingService, "castMessagingService");
        Intrinsics.checkNotNullParameter(castMediaLoader, "castMediaLoader");
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(configService, "configService");
        this.store = store;
        this.castContext = castContext;
        this.castMessagingService = castMessagingService;
        this.mediaLoader = castMediaLoader;
        this.mainHandler = mainHandler;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
    }

    /**
     * Leaves muted and playerState untouched; those change only through session and receiver
     * updates.
     */
    private final void resetState() {
        this.volume = 100;
        this.playbackSpeed = 1.0f;
    }

    private static final void seekCast(CastPlayer castPlayer, double d2) {
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
        if (connectedCastSession != null) {
            RemoteMediaClient q = connectedCastSession.getRemoteMediaClient();
            if (q != null) {
                // A negative position is raised to 0 before the seconds are turned into whole
                // milliseconds, so seeking to -3.2 goes to the start.
                q.seek(new MediaSeekOptions.Builder().setPosition(TimeUnits.secondsToMillisRounded(RangesKt.coerceAtLeast(d2, 0.0d))).build());
            }
        }
    }

    private final void updateFromCastSession() {
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(this.castContext);
        if (connectedCastSession != null) {
            // The old mute flag is captured before it is overwritten, so Muted or Unmuted fires
            // only on a real change.
            boolean isMuted = isMuted();
            // The session volume 0..1 is scaled and truncated: 0.555 becomes 55.
            this.volume = (int) (connectedCastSession.getVolume() * ((double) 100));
            this.muted = connectedCastSession.isMute();
            if (isMuted() != isMuted) {
                if (isMuted()) {
                    this.eventEmitter.emit(new PlayerEvent.Muted());
                } else {
                    this.eventEmitter.emit(new PlayerEvent.Unmuted());
                }
            }
        }
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public float getPlaybackSpeed() {
        return this.playbackSpeed;
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public int getVolume() {
        return this.volume;
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public boolean isLive() {
        return this.playerState.isLive();
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public boolean isMuted() {
        return this.muted;
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public boolean isPaused() {
        return !this.playerState.isPlaying();
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public boolean isPlaying() {
        return this.playerState.isPlaying();
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public boolean isStalled() {
        return this.playerState.isStalled();
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void mute() {
        // Muting happens on the main thread; the muted field follows later via the session volume
        // callback.
        MediaUtils.runOnMainThread(this.mainHandler, () -> muteCast(this));
    }

    /**
     * The mode is ignored; seekCast always seeks to the exact position given.
     */
    @Override // com.bitmovin.player.core.PlaybackService
    public void setSeekMode(SeekMode seekMode) {
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void setLatencyPlaybackRate(float f2) {
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void pause() {
        // After the receiver reports the end of playback, pause is a no-op; otherwise the store is
        // set to Paused before the remote command runs.
        if (!this.playerState.hasEnded()) {
            this.store.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Paused));
            MediaUtils.runOnMainThread(this.mainHandler, () -> pauseCast(this));
        }
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void play() {
        // There is no ended check here; playCast reloads the playlist when playback has finished.
        this.store.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Play));
        MediaUtils.runOnMainThread(this.mainHandler, () -> playCast(this));
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void seek(double d2) {
        // Seeking is ignored for live streams; timeShift is the way to move in live content.
        if (!isLive()) {
            MediaUtils.runOnMainThread(this.mainHandler, () -> seekCast(this, d2));
        }
    }

    /**
     * The receiver drives playback for as long as this service runs.
     */
    @Override
    public boolean isActive() {
        return isStarted();
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void setPlaybackSpeed(float f2) {
        // Zero or negative speeds are dropped without a message; an accepted speed is cached and
        // sent to the receiver as a message.
        if (f2 > 0.0f) {
            this.playbackSpeed = f2;
            this.castMessagingService.sendMessage("setPlaybackSpeed", Float.valueOf(f2));
        }
    }

    private static final void applyCastVolume(CastPlayer castPlayer) {
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
        if (connectedCastSession != null) {
            try {
                double d2 = (double) castPlayer.volume;
                // The cached 0..100 volume is scaled back to the session's 0..1 range, e.g. 55
                // becomes 0.55.
                connectedCastSession.setVolume(d2 / ((double) 100));
                // Raising the volume above 0 while muted also unmutes, posting unmuteCast to the
                // main thread.
                if (castPlayer.isMuted() && castPlayer.getVolume() > 0) {
                    castPlayer.unmute();
                }
            } catch (IOException e) {
                PlayerLog.getLogger().error("Could not set cast volume.", e);
            }
        }
    }

    private static final void muteCast(CastPlayer castPlayer) {
        try {
            CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
            if (connectedCastSession != null) {
                connectedCastSession.setMute(true);
            }
        } catch (IOException e) {
            PlayerLog.getLogger().error("Could not mute cast", e);
        }
    }

    @Override // com.bitmovin.player.core.BaseService
    public void start() {
        // State is reset before the listeners are added, so the first receiver update starts from
        // volume 100 and speed 1.0.
        super.start();
        resetState();
        final class CastStartedReference extends TypedFunctionReference<PlayerEvent.CastStarted> {
            CastStartedReference(CastPlayer castPlayer) {
                super(1, castPlayer, CastPlayer.class, "castStarted", "castStarted(Lcom/bitmovin/player/api/event/PlayerEvent$CastStarted;)V", 0);
            }

            public final void handle(PlayerEvent.CastStarted castStarted) {
                Intrinsics.checkNotNullParameter(castStarted, "p0");
                ((CastPlayer) this.receiver).castStarted(castStarted);
            }

            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(PlayerEvent.CastStarted castStarted) {
                handle(castStarted);
                return Unit.INSTANCE;
            }
        }
        // CastStarted leads to castStarted, which attaches the volume listener to the new session.
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CastStarted.class), new CastStartedReference(this));
        this.castMessagingService.addTypedListener(Reflection.getOrCreateKotlinClass(PrivateCastEvent.PlayerState.class), new UpdatePlayerStateReference(this));
        this.castContext.addCastStateListener(this.castStateListener);
    }

    @Override // com.bitmovin.player.core.BaseService
    public void stop() {
        super.stop();
        final class CastStartedReference extends TypedFunctionReference<PlayerEvent.CastStarted> {
            CastStartedReference(CastPlayer castPlayer) {
                super(1, castPlayer, CastPlayer.class, "castStarted", "castStarted(Lcom/bitmovin/player/api/event/PlayerEvent$CastStarted;)V", 0);
            }

            public final void handle(PlayerEvent.CastStarted castStarted) {
                Intrinsics.checkNotNullParameter(castStarted, "p0");
                ((CastPlayer) this.receiver).castStarted(castStarted);
            }

            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(PlayerEvent.CastStarted castStarted) {
                handle(castStarted);
                return Unit.INSTANCE;
            }
        }
        // Unsubscribes with a new reference naming the same castStarted method and receiver used
        // in start.
        this.eventEmitter.off(new CastStartedReference(this));
        this.castContext.removeCastStateListener(this.castStateListener);
        // Passes a new reference to updatePlayerState on this player, the same method and receiver
        // registered in start.
        this.castMessagingService.removeListener(new UpdatePlayerStateRemovalReference(this));
        // The volume listener can be detached only from a session that is still connected at stop
        // time.
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(this.castContext);
        if (connectedCastSession != null) {
            connectedCastSession.removeCastListener(this.volumeListener);
        }
        resetState();
    }

    private static final class UpdatePlayerStateRemovalReference extends TypedFunctionReference<PrivateCastEvent.PlayerState> {
        UpdatePlayerStateRemovalReference(CastPlayer castPlayer) {
            super(1, castPlayer, CastPlayer.class, "updatePlayerState", "updatePlayerState(Lcom/bitmovin/player/event/PrivateCastEvent$PlayerState;)V", 0);
        }

        public final void handle(PrivateCastEvent.PlayerState playerState) {
            Intrinsics.checkNotNullParameter(playerState, "p0");
            ((CastPlayer) this.receiver).updatePlayerState(playerState);
        }

        @Override // kotlin.jvm.functions.Function1
        public Unit invoke(PrivateCastEvent.PlayerState playerState) {
            handle(playerState);
            return Unit.INSTANCE;
        }
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void seek(InternalSource internalSource, double d2) {
        Intrinsics.checkNotNullParameter(internalSource, "to");
        // Asks the receiver to load the given source and begin at position d2, bypassing the
        // remote media client.
        this.castMessagingService.loadSource(internalSource, d2);
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void timeShift(double d2, boolean z) {
        // The flag is ignored; the time shift is sent as a plain message.
        timeShift(d2);
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void seek(double d2, boolean z) {
        // The flag is ignored, so the live check in seek(double) still applies.
        seek(d2);
    }

    private final void castStarted(PlayerEvent.CastStarted castStarted) {
        // Each new session starts from the default volume and speed before reading the session's
        // real volume and mute state.
        resetState();
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(this.castContext);
        if (connectedCastSession != null) {
            connectedCastSession.addCastListener(this.volumeListener);
            updateFromCastSession();
        }
    }

    private final void updatePlayerState(PrivateCastEvent.PlayerState playerStateEvent) {
        PlayerState previousState = this.playerState;
        PlayerState newState = playerStateEvent.getPlayerState();
        this.playerState = newState;
        // Reaching the end takes precedence: a change from not ended to ended emits only
        // CastPlaybackFinished, even if the playing flag changed too.
        if (!previousState.hasEnded() && newState.hasEnded()) {
            this.store.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Finished));
            this.eventEmitter.emit(new PlayerEvent.CastPlaybackFinished());
        } else if (newState.isPlaying() != previousState.isPlaying()) {
            if (newState.isPlaying()) {
                this.store.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Playing));
                this.eventEmitter.emit(new PlayerEvent.CastPlaying());
            } else {
                this.store.registerHandler(new PlaybackAction.UpdatePlayback(PlaybackState.Paused));
                this.eventEmitter.emit(new PlayerEvent.CastPaused());
            }
        }
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void setVolume(int i) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0, before being
        // applied on the main thread.
        this.volume = RangesKt.coerceIn(i, 0, 100);
        MediaUtils.runOnMainThread(this.mainHandler, () -> applyCastVolume(this));
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void timeShift(double d2) {
        // Time shift is sent only while the messaging channel is connected; the offset is passed
        // through unchanged.
        if (this.castMessagingService.isConnected()) {
            this.castMessagingService.sendMessage("timeShift", Double.valueOf(d2));
        }
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public void unmute() {
        MediaUtils.runOnMainThread(this.mainHandler, () -> unmuteCast(this));
    }

    @Override // com.bitmovin.player.core.PlaybackService
    public int getDroppedVideoFrames() {
        // Reports the count from the last receiver state, not a locally measured value.
        return this.playerState.getDroppedFrames();
    }

    private static final void pauseCast(CastPlayer castPlayer) {
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
        if (connectedCastSession != null) {
            RemoteMediaClient q = connectedCastSession.getRemoteMediaClient();
            if (q != null) {
                q.pause();
            }
        }
    }

    private static final void playCast(CastPlayer castPlayer) {
        CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
        if (connectedCastSession != null) {
            // When playback has ended, play restarts by reloading the whole playlist instead of
            // resuming the finished item.
            if (castPlayer.playerState.hasEnded()) {
                PlaylistConfig playlistConfig = castPlayer.configService.getPlaylistConfig();
                int startIndex;
                // LastSource replays only the final source: with three sources the queue starts at
                // index 2, otherwise at index 0.
                if (playlistConfig.getOptions().getReplayMode() == ReplayMode.LastSource) {
                    startIndex = playlistConfig.getSources().size() - 1;
                } else {
                    startIndex = 0;
                }
                // The queue is loaded at position 0 with the current playback speed and the
                // configured remote control settings.
                castPlayer.mediaLoader.loadMediaQueue(connectedCastSession, playlistConfig, castPlayer.configService.getPlayerConfig().getRemoteControlConfig(), true, castPlayer.getPlaybackSpeed(), startIndex, Double.valueOf(0.0d), true);
                return;
            }
            RemoteMediaClient q = connectedCastSession.getRemoteMediaClient();
            if (q != null) {
                q.play();
            }
        }
    }

    private static final void unmuteCast(CastPlayer castPlayer) {
        try {
            CastSession connectedCastSession = CastUtilsKt.getConnectedCastSession(castPlayer.castContext);
            if (connectedCastSession != null) {
                connectedCastSession.setMute(false);
            }
        } catch (IOException e) {
            // Session errors are logged and swallowed; the muted field keeps its last reported
            // value.
            PlayerLog.getLogger().error("Could not unmute cast.", e);
        }
    }
}
