/*
 * Supplies live-timing values to the player while casting, taken from the most recent PlayerState
 * that the cast receiver reports through CastMessagingService. start registers a listener that
 * feeds onPlayerState. onPlayerState emits a CastTimeUpdated event when current time or duration
 * changed, then stores the new state. The getters read that stored state and fall back to the
 * LatencyProvider defaults while it is null. Latency, drift correction, target latency and both
 * synchronization configs are fixed constants or null, and their setters do nothing.
 */
package com.bitmovin.player.cast.latency;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.Optional;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CastLatencyAdapter extends AbstractStartable implements LatencyProvider {

    private final CastMessagingService castMessagingService;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;

    private PlaybackService playbackService;
    /**
     * Last state reported by the receiver; null before the first report and after stop, and null
     * makes the getters return their defaults.
     */
    private PlayerState playerState;

    public CastLatencyAdapter(
        @NonNull CastMessagingService castMessagingService,
        @NonNull TypedEventEmitter<Event, PrivateEvent> eventEmitter,
        @NonNull PlayerConfigService configService
    ) {
        this.castMessagingService = castMessagingService;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
    }

    @Override
    public void setPlaybackService(@NonNull PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    /**
     * Compares against the stored state before overwriting it, so the event reflects a change from
     * the previous report; with no previous state the comparator always reports a change. The
     * event is emitted only when nullIfInactive gives a non-null emitter; otherwise the report
     * only updates the stored state.
     */
    private void onPlayerState(@NonNull PrivateCastEvent.PlayerState playerStateEvent) {
        if (CastStateComparator.isStateChanged(playerStateEvent.getPlayerState(), this.playerState)) {
            Optional.ofNullable(ActiveComponentKt.nullIfInactive(eventEmitter)).ifPresent(emitter -> emitter.emit(new PlayerEvent.CastTimeUpdated()));
        }

        this.playerState = playerStateEvent.getPlayerState();
    }

    @Override
    public double getCurrentTime() {
        return playerState == null ? DEFAULT_CURRENT_TIME : playerState.getCurrentTime();
    }

    @Override
    public double getDuration() {
        // Live streams report infinity whatever the receiver says; playbackService is dereferenced
        // here, so setPlaybackService must have been called first.
        if (playbackService.isLive()) {
            return Double.POSITIVE_INFINITY;
        } else {
            return (playerState == null ? DEFAULT_DURATION : playerState.getDuration());
        }
    }

    @Override
    public double getDriftCorrection() {
        return DEFAULT_DRIFT_CORRECTION;
    }

    @Nullable
    @Override
    public LowLatencySynchronizationConfig getFallbackConfig() {
        return null;
    }

    @Override
    public void setFallbackConfig(@NonNull LowLatencySynchronizationConfig config) {
        // No-op while casting
    }

    @Nullable
    @Override
    public LowLatencySynchronizationConfig getCatchupConfig() {
        return null;
    }

    @Override
    public void setCatchupConfig(@NonNull LowLatencySynchronizationConfig config) {
        // No-op while casting
    }

    @Override
    public double getLatency() {
        return DEFAULT_LATENCY;
    }

    @Override
    public double getMaxTimeShift() {
        double maxTimeShift = DEFAULT_MAX_TIME_SHIFT;

        // The receiver's value is used only when a state is known, time shift is enabled in the
        // playback config, and the value does not exceed the configured time shift. For example, a
        // receiver value of 60 with a configured 120 yields 60, while 180 yields
        // DEFAULT_MAX_TIME_SHIFT (0).
        if (playerState != null && configService.getPlayerConfig().getPlaybackConfig().isTimeShiftEnabled() &&
            playerState.getMaxTimeShift() <= configService.getTimeShift()) {
            maxTimeShift = playerState.getMaxTimeShift();
        }

        return maxTimeShift;
    }

    @Override
    public double getTargetLatency() {
        return DEFAULT_TARGET_LATENCY;
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        // No-op while casting
    }

    @Override
    public double getTimeShift() {
        return playerState == null ? DEFAULT_TIME_SHIFT : playerState.getTimeShift();
    }

    @Override
    public void start() {
        super.start();
        // Function reference to onPlayerState
        final class PlayerStateListener extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
            PlayerStateListener(CastLatencyAdapter adapter) {
                // Describes onPlayerState to the Kotlin runtime: arity 1, this adapter as bound
                // receiver, and its JVM name and signature.
                super(1, adapter, CastLatencyAdapter.class, "onPlayerState",
                        "onPlayerState(Lcom/bitmovin/player/event/PrivateCastEvent$PlayerState;)V", 0);
            }

            public final void invoke(PrivateCastEvent.PlayerState playerStateEvent) {
                ((CastLatencyAdapter) receiver).onPlayerState(playerStateEvent);
            }

            @Override
            public Object invoke(Object o) {
                invoke((PrivateCastEvent.PlayerState) o);
                return Unit.INSTANCE;
            }
        }
        // Subscribes only to PrivateCastEvent.PlayerState messages, each of which reaches
        // onPlayerState on this adapter.
        this.castMessagingService.addTypedListener(Reflection.getOrCreateKotlinClass(PrivateCastEvent.PlayerState.class), new PlayerStateListener(this));
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing the state first makes the getters report defaults after stopping, and it makes
        // the first report after a restart count as a change.
        this.playerState = null;
        // Function reference to onPlayerState
        final class PlayerStateListener extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
            PlayerStateListener(CastLatencyAdapter adapter) {
                super(1, adapter, CastLatencyAdapter.class, "onPlayerState",
                        "onPlayerState(Lcom/bitmovin/player/event/PrivateCastEvent$PlayerState;)V", 0);
            }

            public final void invoke(PrivateCastEvent.PlayerState playerStateEvent) {
                ((CastLatencyAdapter) receiver).onPlayerState(playerStateEvent);
            }

            @Override
            public Object invoke(Object o) {
                invoke((PrivateCastEvent.PlayerState) o);
                return Unit.INSTANCE;
            }
        }
        // A new reference is built for removal; Kotlin function references compare equal when
        // owner, name, signature and bound receiver match, which the identical constructor
        // arguments provide.
        this.castMessagingService.removeListener(new PlayerStateListener(this));
    }
}
