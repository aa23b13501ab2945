/*
 * Applies buffer targets and the preload setting from the player configuration to the player
 * context, and keeps them current through player events. The constructor sets the initial targets
 * and then subscribes three handlers. Source load marks a source as loaded and pushes the stored
 * preload flag, and source unload clears that mark. Play calls preload, which enables preloading
 * only while a source is loaded. setTargetLevel is the runtime entry for changing forward or
 * backward targets, and dispose removes the three subscriptions.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.buffer.BufferConfig;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventEmitter;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.PlayerContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class BufferTargetLevelController implements LocalBufferTargetLevelService, Preloadable {

    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final PlayerContext loadControl;
    /**
     * Holds the preload choice from the adaptation config and is reapplied on each source load. It
     * starts true and stays true when low latency skips the config.
     */
    private boolean preloadEnabled;
    /**
     * Set by source load and cleared by source unload; preload acts only while it is true.
     */
    private boolean sourceLoaded;

    private final void onPlay(PlayerEvent.Play play) {
        preload();
    }

    /**
     * Reapplies the stored flag instead of forcing preloading on, so a later play event may still
     * switch it on through preload.
     */
    private final void onSourceLoad(SourceEvent.Load event) {
        sourceLoaded = true;
        loadControl.setPreloadEnabled(preloadEnabled);
    }

    private final void onSourceUnloaded(SourceEvent.Unloaded event) {
        sourceLoaded = false;
    }

    /**
     * Low latency counts as enabled whenever a low latency config object is present, whatever its
     * contents.
     */
    private final boolean isLowLatencyEnabled() {
        return configService.getPlayerConfig().getLiveConfig().getLowLatencyConfig() != null;
    }

    /**
     * With low latency, fixed targets replace the buffer config and preloadEnabled keeps its
     * initial true. Otherwise the buffer config is applied first, then the adaptation preload flag
     * is pushed to the context and remembered.
     */
    private final void initializeBuffering() {
        if (isLowLatencyEnabled()) {
            resetBufferTargets();
            return;
        }
        applyBufferConfig(configService.getPlayerConfig().getBufferConfig());
        boolean preload = configService.getPlayerConfig().getAdaptationConfig().getPreload();
        loadControl.setPreloadEnabled(preload);
        this.preloadEnabled = preload;
    }

    /**
     * Sets the forward maximum and target to 10 s and the startup and restart thresholds to 0,
     * then calls reset(true). The reset in setTargetLevel passes false instead.
     */
    private final void resetBufferTargets() {
        PlayerContext playerContext = this.loadControl;
        playerContext.setMaxForwardLevel(10.0d);
        playerContext.setForwardTargetLevel(10.0d);
        playerContext.setStartupThreshold(0.0d);
        playerContext.setRestartThreshold(0.0d);
        playerContext.reset(true);
    }

    // Thresholds are kept at least half a second below the forward buffer target
    private final void applyBufferThresholds(BufferConfig config) {
        PlayerContext playerContext = this.loadControl;
        // The ceiling comes from the context's current forward value, so this must run after any
        // forward target change. Example: a forward value of 10 s gives a ceiling of 9.5, so a
        // configured startup threshold of 12 becomes 9.5 and a negative one becomes 0. With a
        // forward value of 0.3 s the ceiling is 0, and both thresholds become 0.
        double max = RangesKt.coerceAtLeast(playerContext.getForwardBufferSeconds() - 0.5d, 0.0d);
        playerContext.setStartupThreshold(RangesKt.coerceIn(config.getStartupThreshold(), 0.0d, max));
        playerContext.setRestartThreshold(RangesKt.coerceIn(config.getRestartThreshold(), 0.0d, max));
    }

    private final void applyBufferConfig(BufferConfig config) {
        // The forward target is set first because setTargetLevel already clamps thresholds from
        // the player's buffer config against the new target. The next call repeats that clamping
        // with the config passed in.
        setTargetLevel(BufferType.ForwardDuration, config.getAudioAndVideo().getForwardDuration());
        applyBufferThresholds(config);
    }

    /**
     * Does nothing before a source load or after an unload, so play events without a loaded source
     * leave the preload setting unchanged.
     */
    @Override
    public void preload() {
        if (sourceLoaded) {
            loadControl.setPreloadEnabled(true);
        }
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double d) {
        Intrinsics.checkNotNullParameter(bufferType, "type");
        // Negative targets are ignored for every buffer type. Zero passes this check but is
        // accepted only for the backward target.
        if (d < 0.0d) {
            return;
        }
        switch (bufferType) {
            case ForwardDuration:
                // A positive forward target is written as both target and maximum. The context is
                // then reset with false and the thresholds are re-clamped, so a 4 s target limits
                // them to 3.5 s.
                if (d <= 0.0d) {
                    return;
                }
                PlayerContext playerContext = this.loadControl;
                playerContext.setForwardTargetLevel(d);
                playerContext.setMaxForwardLevel(d);
                playerContext.reset(false);
                applyBufferThresholds(configService.getPlayerConfig().getBufferConfig());
                return;
            case BackwardDuration:
                loadControl.setBackwardTargetLevel(d);
                return;
            // Buffer types other than forward and backward duration are silently ignored.
            default:
                return;
        }
    }

    @Override
    public void dispose() {
        // Function references compare equal by owner, name and signature,
        // so fresh instances remove the listeners registered in the constructor.
        EventEmitter emitter = eventEmitter;
        // Each removal class mirrors its registration class in the constructor, down to the name
        // and signature strings. Renaming a handler or changing its parameter type requires
        // changing both copies, or off will not match.
        final class OnSourceLoadRemovalReference extends FunctionReferenceImpl implements Function1 {
            OnSourceLoadRemovalReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onSourceLoad",
                        "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            public final void invoke(SourceEvent.Load p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onSourceLoad(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((SourceEvent.Load) o);
                return Unit.INSTANCE;
            }
        }
        emitter.off(new OnSourceLoadRemovalReference(this));
        final class OnSourceUnloadedRemovalReference extends FunctionReferenceImpl implements Function1 {
            OnSourceUnloadedRemovalReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onSourceUnloaded",
                        "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
            }

            public final void invoke(SourceEvent.Unloaded p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onSourceUnloaded(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((SourceEvent.Unloaded) o);
                return Unit.INSTANCE;
            }
        }
        emitter.off(new OnSourceUnloadedRemovalReference(this));
        final class OnPlayRemovalReference extends FunctionReferenceImpl implements Function1 {
            OnPlayRemovalReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onPlay",
                        "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
            }

            public final void invoke(PlayerEvent.Play p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onPlay(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((PlayerEvent.Play) o);
                return Unit.INSTANCE;
            }
        }
        emitter.off(new OnPlayRemovalReference(this));
    }

    /**
     * The fields and preloadEnabled must be set before initializeBuffering, which reads and writes
     * them. Handlers are registered only afterwards, so no event is handled before the initial
     * targets are applied.
     */
    public BufferTargetLevelController(TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService configService, PlayerContext loadControl) {
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(loadControl, "loadControl");
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.loadControl = loadControl;
        this.preloadEnabled = true;
        initializeBuffering();
        // Bound reference to onSourceLoad: invoke checks the event for null and forwards it, and
        // the generic overload returns Unit.
        final class OnSourceLoadReference extends FunctionReferenceImpl implements Function1 {
            OnSourceLoadReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onSourceLoad",
                        "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            public final void invoke(SourceEvent.Load p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onSourceLoad(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((SourceEvent.Load) o);
                return Unit.INSTANCE;
            }
        }
        OnSourceLoadReference onSourceLoadReference = new OnSourceLoadReference(this);
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), onSourceLoadReference);
        final class OnSourceUnloadedReference extends FunctionReferenceImpl implements Function1 {
            OnSourceUnloadedReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onSourceUnloaded",
                        "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
            }

            public final void invoke(SourceEvent.Unloaded p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onSourceUnloaded(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((SourceEvent.Unloaded) o);
                return Unit.INSTANCE;
            }
        }
        OnSourceUnloadedReference onSourceUnloadedReference = new OnSourceUnloadedReference(this);
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Unloaded.class), onSourceUnloadedReference);
        final class OnPlayReference extends FunctionReferenceImpl implements Function1 {
            OnPlayReference(BufferTargetLevelController controller) {
                super(1, controller, BufferTargetLevelController.class, "onPlay",
                        "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
            }

            public final void invoke(PlayerEvent.Play p0) {
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((BufferTargetLevelController) receiver).onPlay(p0);
            }

            @Override
            public Object invoke(Object o) {
                invoke((PlayerEvent.Play) o);
                return Unit.INSTANCE;
            }
        }
        OnPlayReference onPlayReference = new OnPlayReference(this);
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class), onPlayReference);
    }
}
