/*
 * Hands playback over between the local player and the cast receiver as a cast session begins and
 * ends. The constructor subscribes five handlers to the shared emitter: waiting-for-device records
 * whether local playback was running and pauses it, cast start loads the playlist onto the
 * receiver from the active source and position, and cast stopping carries the remote position,
 * play state and mute state back to the local player. Playing and source-load events toggle
 * isPlaybackStarted, which decides whether cast start resumes from the local time or the
 * configured start offset.
 */
package com.bitmovin.player.casting;

import android.content.Context;

import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.DefaultPlayer;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.PrivatePlayerEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

public final class CastPlaybackCoordinator {
    private final CastMediaLoader castMediaLoader;
    /**
     * Read only in onCastStopping, to choose which source the local seek targets.
     */
    private final CastSourcesManager castSourcesManager;
    private final Context context;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    /**
     * True after a Playing event and false again after each SourceEvent.Load, so it tells whether
     * the current source has played yet.
     */
    private boolean isPlaybackStarted;
    private final PlayerConfigService configService;
    private final DefaultPlayer localPlayer;
    private final CastingPlayer remotePlayer;
    private final StoreRegistry store;
    /**
     * Captured in onCastWaitingForDevice before the local player is paused, then passed to
     * loadMediaQueue in onCastStarted.
     */
    private boolean wasPlayingBeforeCast;

    public CastPlaybackCoordinator(Context context, StoreRegistry store, TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService configService, DefaultPlayer localPlayer, CastingPlayer remotePlayer, CastMediaLoader castMediaLoader, CastSourcesManager castSourcesManager) {
        this.context = context;
        this.store = store;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.localPlayer = localPlayer;
        this.remotePlayer = remotePlayer;
        this.castMediaLoader = castMediaLoader;
        this.castSourcesManager = castSourcesManager;

        // Function references compare equal by receiver, name and signature, so a fresh instance can unregister them later.
        final class OnPlayingReference extends TypedFunctionReference<PlayerEvent.Playing> {
            OnPlayingReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onPlaying", "onPlaying(Lcom/bitmovin/player/api/event/PlayerEvent$Playing;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.Playing playing) {
                ((CastPlaybackCoordinator) receiver).onPlaying(playing);
                return Unit.INSTANCE;
            }
        }
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Playing.class), new OnPlayingReference(this));

        final class OnSourceLoadReference extends TypedFunctionReference<SourceEvent.Load> {
            OnSourceLoadReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            @Override
            public Unit invoke(SourceEvent.Load load) {
                ((CastPlaybackCoordinator) receiver).onSourceLoad(load);
                return Unit.INSTANCE;
            }
        }
        // A new source load resets isPlaybackStarted, so a cast started before that source plays
        // uses its configured start offset rather than the local time.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), new OnSourceLoadReference(this));

        final class OnCastStoppingReference extends TypedFunctionReference<PrivatePlayerEvent.CastStopping> {
            OnCastStoppingReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastStopping", "onCastStopping(Lcom/bitmovin/player/event/PrivatePlayerEvent$CastStopping;)V", 0);
            }

            @Override
            public Unit invoke(PrivatePlayerEvent.CastStopping castStopping) {
                ((CastPlaybackCoordinator) receiver).onCastStopping(castStopping);
                return Unit.INSTANCE;
            }
        }
        // CastStopping is a private event and is registered through addTypedListener, unlike the
        // public events, which use on.
        eventEmitter.addTypedListener(Reflection.getOrCreateKotlinClass(PrivatePlayerEvent.CastStopping.class), new OnCastStoppingReference(this));

        final class OnCastStartedReference extends TypedFunctionReference<PlayerEvent.CastStarted> {
            OnCastStartedReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastStarted", "onCastStarted(Lcom/bitmovin/player/api/event/PlayerEvent$CastStarted;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastStarted castStarted) {
                ((CastPlaybackCoordinator) receiver).onCastStarted(castStarted);
                return Unit.INSTANCE;
            }
        }
        // The cast-start handler reads wasPlayingBeforeCast and isPlaybackStarted, both written by
        // the other handlers registered here.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CastStarted.class), new OnCastStartedReference(this));

        final class OnCastWaitingForDeviceReference extends TypedFunctionReference<PlayerEvent.CastWaitingForDevice> {
            OnCastWaitingForDeviceReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastWaitingForDevice", "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/PlayerEvent$CastWaitingForDevice;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
                ((CastPlaybackCoordinator) receiver).onCastWaitingForDevice(castWaitingForDevice);
                return Unit.INSTANCE;
            }
        }
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CastWaitingForDevice.class), new OnCastWaitingForDeviceReference(this));
    }

    /**
     * Relies on onCastWaitingForDevice having run earlier in the same session; otherwise
     * wasPlayingBeforeCast still holds false or the value from an earlier session.
     */
    private final void onCastStarted(PlayerEvent.CastStarted castStarted) {
        // Mute is copied to the receiver before the queue loads; an unmuted local player leaves
        // the remote mute state unchanged.
        if (this.localPlayer.isMuted()) {
            this.remotePlayer.mute();
        }
        PlaylistConfig playlistConfig = this.configService.getPlaylistConfig();
        Iterator<Source> it = playlistConfig.getSources().iterator();
        // Takes the first source marked active; stays null when the playlist is empty or no source
        // is active.
        Source source = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            } else {
                Source next = it.next();
                if (next.isActive()) {
                    source = next;
                    break;
                }
            }
        }
        CastMediaLoader castMediaLoader = this.castMediaLoader;
        // Takes whatever session the shared CastContext reports as current and passes it on as is.
        com.google.android.gms.cast.framework.CastSession currentCastSession = com.google.android.gms.cast.framework.CastContext.getSharedInstance(this.context).getSessionManager().getCurrentCastSession();
        RemoteControlConfig remoteControlConfig = this.configService.getPlayerConfig().getRemoteControlConfig();
        boolean wasPlaying = this.wasPlayingBeforeCast;
        // Playback speed is sampled from the local player at the moment of cast start and sent
        // with the queue.
        double playbackSpeed = this.localPlayer.getPlaybackSpeed();
        // indexOf yields -1 when source is null or absent, and coerceAtLeast turns that into 0, so
        // the queue starts at the first item; an active third source gives index 2.
        int sourceIndex = RangesKt.coerceAtLeast(CollectionsKt.indexOf(playlistConfig.getSources(), source), 0);
        Double startTime;
        // Once the source has played, the receiver resumes at the local position, for example 42.5
        // seconds.
        if (this.isPlaybackStarted) {
            startTime = Double.valueOf(this.localPlayer.getCurrentTime());
        } else {
            SourceConfig sourceConfig = source == null ? null : source.getConfig();
            SourceOptions sourceOptions = sourceConfig == null ? null : sourceConfig.getOptions();
            // Before playback has started, the start time comes from the source options; it is
            // null when there is no active source, config or options, and otherwise whatever
            // getStartOffsetIfStart returns.
            startTime = sourceOptions == null ? null : SourceOptionsUtils.getStartOffsetIfStart(sourceOptions);
        }
        castMediaLoader.loadMediaQueue(currentCastSession, playlistConfig, remoteControlConfig, wasPlaying, playbackSpeed, sourceIndex, startTime, false);
    }

    private final void onCastWaitingForDevice(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
        // Must be read before pause, since pausing would make isPlaying report false.
        this.wasPlayingBeforeCast = this.localPlayer.isPlaying();
        this.localPlayer.pause();
    }

    private final void onPlaying(PlayerEvent.Playing playing) {
        this.isPlaybackStarted = true;
    }

    private final void onSourceLoad(SourceEvent.Load load) {
        this.isPlaybackStarted = false;
    }

    private final void onCastStopping(PrivatePlayerEvent.CastStopping castStopping) {
        // With no mapped active source the seek applies to whatever the local player has loaded;
        // with one, the playlist seek is aimed at that specific source.
        InternalSource activeSource = this.castSourcesManager.getActiveSource();
        if (activeSource == null) {
            // Live streams are restored by time shift rather than by position, whether or not an
            // active source is known.
            if (this.remotePlayer.isLive()) {
                this.localPlayer.timeShift(this.remotePlayer.getTimeShift());
            } else {
                this.localPlayer.seek(this.remotePlayer.getCurrentTime());
            }
        } else if (this.remotePlayer.isLive()) {
            this.localPlayer.timeShift(this.remotePlayer.getTimeShift());
        } else {
            this.localPlayer.getPlaylist().seek(activeSource, this.remotePlayer.getCurrentTime());
        }
        // Local playback resumes only when the receiver was playing and the AppStateReducer in the
        // store reports the app in the foreground.
        if (this.remotePlayer.isPlaying() && !((Boolean) ((AppStateReducer) this.store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), null)).getIsAppInBackground().getValue()).booleanValue()) {
            this.localPlayer.play();
        }
        // Local mute always follows the receiver, in either direction.
        if (this.remotePlayer.isMuted()) {
            this.localPlayer.mute();
        } else {
            this.localPlayer.unmute();
        }
    }

    /**
     * Builds function references equal to the ones registered in the constructor so each handler
     * can be looked up for removal when the coordinator is no longer used.
     */
    public final void removeEventListeners() {
        final class OnPlayingRemovalReference extends TypedFunctionReference<PlayerEvent.Playing> {
            OnPlayingRemovalReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onPlaying", "onPlaying(Lcom/bitmovin/player/api/event/PlayerEvent$Playing;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.Playing playing) {
                ((CastPlaybackCoordinator) receiver).onPlaying(playing);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OnPlayingRemovalReference(this));

        final class OnSourceLoadRemovalReference extends TypedFunctionReference<SourceEvent.Load> {
            OnSourceLoadRemovalReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            @Override
            public Unit invoke(SourceEvent.Load load) {
                ((CastPlaybackCoordinator) receiver).onSourceLoad(load);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OnSourceLoadRemovalReference(this));

        final class OnCastWaitingForDeviceRemovalReference extends TypedFunctionReference<PlayerEvent.CastWaitingForDevice> {
            OnCastWaitingForDeviceRemovalReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastWaitingForDevice", "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/PlayerEvent$CastWaitingForDevice;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
                ((CastPlaybackCoordinator) receiver).onCastWaitingForDevice(castWaitingForDevice);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OnCastWaitingForDeviceRemovalReference(this));

        final class OnCastStartedRemovalReference extends TypedFunctionReference<PlayerEvent.CastStarted> {
            OnCastStartedRemovalReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastStarted", "onCastStarted(Lcom/bitmovin/player/api/event/PlayerEvent$CastStarted;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastStarted castStarted) {
                ((CastPlaybackCoordinator) receiver).onCastStarted(castStarted);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OnCastStartedRemovalReference(this));

        final class OnCastStoppingRemovalReference extends TypedFunctionReference<PrivatePlayerEvent.CastStopping> {
            OnCastStoppingRemovalReference(CastPlaybackCoordinator coordinator) {
                super(1, coordinator, CastPlaybackCoordinator.class, "onCastStopping", "onCastStopping(Lcom/bitmovin/player/event/PrivatePlayerEvent$CastStopping;)V", 0);
            }

            @Override
            public Unit invoke(PrivatePlayerEvent.CastStopping castStopping) {
                ((CastPlaybackCoordinator) receiver).onCastStopping(castStopping);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.subscribe(new OnCastStoppingRemovalReference(this));
    }
}
