/*
 * Implements the public player API as a facade that sends each call either to the local playback
 * engine or, while a cast connection exists, to the remote casting player. getActivePlayer picks
 * the remote player while it is casting or connecting, and getCurrentPlayer picks it only while
 * casting. Both return null once destroyed, so the getters fall back to neutral defaults. load
 * registers the playlist sources and their error listeners, loads both players, starts a playback
 * session in the store and emits Active; unload reverses the registration and emits Inactive.
 * Errors are posted to the main handler, which unloads and, for license-key errors, destroys.
 * destroy is one-way: the destroyed flag turns later calls into no-ops.
 */
package com.bitmovin.player;

import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.exception.EmptyPlaylistException;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlaybackCoordinator;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.casting.CastStateTracker;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.DisposableComponent;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerComponent;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.licensing.LicenseHandler;
import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.state.PlaybackSession;
import com.bitmovin.player.state.SessionAction;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.deficiency.exception.DeficiencyEventException.PlayerErrorException;
import com.bitmovin.player.deficiency.exception.DeficiencyEventException.SourceErrorException;
import com.bitmovin.player.di.DependencyContainer;
import com.bitmovin.player.di.ScopeQualifier;
import com.bitmovin.player.di.SourceScopeManager;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.metadata2.MetadataSourceBinding;
import com.bitmovin.player.source.CastRouteSelector;
import com.bitmovin.player.source.PlayerSourceProvider;
import com.bitmovin.player.source.PlaylistListener;
import com.bitmovin.player.vr.DelegatingVrApi;
import com.bitmovin.player.vr.VrRenderer2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DefaultPlayer implements Player {
  /**
   * Config given at construction; getConfig returns it only after destroy, and otherwise asks the
   * config service.
   */
  private final PlayerConfig config;
  private final DependencyContainer dependencies;
  private final Handler mainHandler;
  private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
  private final StoreRegistry store;
  private final PlayerConfigService configService;
  private final DeficiencyReporting deficiencyService;
  private final ConsentManager initializer;
  private final SourceScopeManager sourceScopeService;
  private final SourceLoader sourceRegistry;
  private final MetadataSourceBinding metadataService;
  private final com.bitmovin.player.core.DefaultPlayer localPlayer;
  private final PlaylistListener playlistTransitioningService;
  private final BufferApi buffer;
  private final CastRouteSelector playlist;
  private final LowLatencyApi lowLatency;
  private final VrApi vr;
  /**
   * Keyed by source id so that unregisterSourceListeners can pass the exact lambda to off(); with
   * duplicate ids only the last listener registered stays in the map.
   */
  private final Map<String, Function1<SourceEvent.Error, Unit>> errorListeners;
  /**
   * Nullable: null when no casting player was supplied, and set to null by releaseRemotePlayer
   * during destroy.
   */
  private CastingPlayer remotePlayer;
  private CastPlaybackCoordinator castingSession;
  /**
   * Set only through setPipeline; stopComponents stops it only if it is non-null.
   */
  private LicenseHandler pipeline;
  /**
   * Only releaseAll writes this flag, and it only sets it to true; almost every public method
   * checks it before touching a collaborator.
   */
  private boolean destroyed;

  public DefaultPlayer(PlayerConfig playerConfig, DependencyContainer dependencyContainer,
      Handler mainHandler, TypedEventEmitter<Event, PrivateEvent> eventEmitter,
      StoreRegistry store, PlayerConfigService configService, DeficiencyReporting deficiencyService,
      ConsentManager consentManager, SourceScopeManager sourceScopeService,
      SourceLoader sourceRegistry, MetadataSourceBinding metadataService,
      com.bitmovin.player.core.DefaultPlayer localPlayer,
      PlaylistListener playlistTransitioningService, BufferApi buffer,
      CastingPlayer remotePlayer, CastPlaybackCoordinator castingSession) {
    this.config = playerConfig;
    dependencies = dependencyContainer;
    this.mainHandler = mainHandler;
    this.eventEmitter = eventEmitter;
    this.store = store;
    this.configService = configService;
    this.deficiencyService = deficiencyService;
    this.initializer = consentManager;
    this.sourceScopeService = sourceScopeService;
    this.sourceRegistry = sourceRegistry;
    this.metadataService = metadataService;
    this.localPlayer = localPlayer;
    this.playlistTransitioningService = playlistTransitioningService;
    this.buffer = buffer;
    this.remotePlayer = remotePlayer;
    this.castingSession = castingSession;
    this.errorListeners = new LinkedHashMap<>();
    // These APIs receive method references rather than values, so each call sees the current
    // remotePlayer, destroyed flag and casting state, including after releaseRemotePlayer has
    // nulled the remote player.
    playlist = new PlayerSourceProvider(configService, DefaultPlayer.this::getActivePlayer);
    lowLatency = new LowLatencyController(localPlayer, DefaultPlayer.this::getRemotePlayer, DefaultPlayer.this::isDestroyed, DefaultPlayer.this::isCasting);
    vr = new DelegatingVrApi(localPlayer, DefaultPlayer.this::getRemotePlayer, DefaultPlayer.this::isDestroyed, DefaultPlayer.this::isCasting);

    // Player-level errors are handed to forwardError, so they are handled later on the main
    // handler rather than inside the emitter's dispatch.
    eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class), (PlayerEvent.Error event) -> {
      forwardError(event);
      return Unit.INSTANCE;
    });
    eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Error.class), (SourceEvent.Error event) -> {
      forwardError(event);
      return Unit.INSTANCE;
    });

    // The consent manager is optional and is reset once per player instance.
    if (initializer != null) {
      initializer.reset();
    }
  }

  private CastingPlayer getRemotePlayer() {
    return remotePlayer;
  }

  private boolean isDestroyed() {
    return destroyed;
  }

  /**
   * isActive is read when the error fires, not when the listener is registered, so a source that
   * later becomes active stops forwarding through this path.
   */
  private Function1<SourceEvent.Error, Unit> createSourceErrorListener(InternalSource source) {
    return evt -> {
      // Only errors of sources that are not active are forwarded from here
      if (!source.isActive()) {
        forwardError(evt);
      }
      return Unit.INSTANCE;
    };
  }

  /**
   * Guarded by destroyed, so a second call, or a re-entrant call from handleError's destroy(),
   * returns at once.
   */
  private void releaseAll() {
    if (this.destroyed) {
      return;
    }

    // The flag is set before any teardown so that the getters and commands running during teardown
    // already see a destroyed player.
    this.destroyed = true;

    store.registerHandler(SessionAction.Destroy.INSTANCE);
    // The Destroy event is emitted here, before stopComponents stops the emitter, so listeners
    // still receive it.
    eventEmitter.emit(new PlayerEvent.Destroy());
    localPlayer.release();
    releaseRemotePlayer();
    // This reads the playlist from configService while it is still running; configService is
    // stopped later, in stopComponents.
    unregisterSourceListeners(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));
    sourceRegistry.unregister(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));

    stopComponents();
    // Disposal comes last because stopComponents and destroyCastingComponents both resolve their
    // services from this container.
    dependencies.dispose();
  }

  private void handleError(ErrorEvent event) {
    // Unload runs first for every error code; it is a no-op if the player is already destroyed.
    unload();

    ErrorCode errorCode = event.getCode();
    // Only these two license-key codes tear the player down. Any other code leaves it unloaded but
    // able to take a new load call.
    if ((errorCode == PlayerErrorCode.LicenseKeyNotFound || errorCode == PlayerErrorCode.LicenseAuthenticationFailed)) {
      destroy();

      if (!destroyed) {
        releaseAll();
      }
    }
  }

  /**
   * Reports wrapped player and source errors; any other throwable is rethrown.
   */
  private void handleThrowable(Throwable throwable) {
    // The wrapped event is emitted through the deficiency service instead of propagating. This
    // lets load go on to start the session and emit Active.
    if (throwable instanceof PlayerErrorException) {
      deficiencyService.emitError(((PlayerErrorException) throwable).getEvent());
    } else if (throwable instanceof SourceErrorException) {
      deficiencyService.emitError(((SourceErrorException) throwable).getEvent());
    } else {
      // rethrow throws by itself; the surrounding throw only satisfies the compiler's flow
      // analysis.
      throw rethrow(throwable);
    }
  }

  private void registerSourceListeners(List<? extends InternalSource> sources) {
    for (InternalSource source : sources) {
      // One listener per source, created with that source captured so that its isActive state can
      // be checked when an error arrives.
      Function1<SourceEvent.Error, Unit> sourceErrorListener = createSourceErrorListener(source);
      errorListeners.put(source.getId(), sourceErrorListener);
      source.getEventEmitter().on(Reflection.getOrCreateKotlinClass(SourceEvent.Error.class), sourceErrorListener);
    }
  }

  private void releaseRemotePlayer() {
    // Presence is captured before the field is nulled, so the cast-scoped components are torn down
    // only if a remote player existed.
    boolean hadRemotePlayer = remotePlayer != null;

    if (remotePlayer != null) {
      remotePlayer.destroy();
    }
    // Nulling both fields makes getActivePlayer, getCurrentPlayer and isCasting fall back to the
    // local player.
    remotePlayer = null;

    if (castingSession != null) {
      castingSession.removeEventListeners();
    }
    castingSession = null;

    if (hadRemotePlayer) {
      destroyCastingComponents();
    }
  }

  private void forwardError(ErrorEvent event) {
    // Posting defers handleError to a later turn of the main handler's looper, so unload never
    // runs inside the emitter call that reported the error.
    mainHandler.post(() -> handleError(event));
  }

  private void unregisterSourceListeners(List<? extends InternalSource> sources) {
    for (InternalSource source : sources) {

      // remove returns null for sources whose listener was never registered or was already
      // removed, so those are skipped.
      Function1<SourceEvent.Error, Unit> sourceErrorListener = errorListeners.remove(source.getId());
      if (sourceErrorListener != null) {
        source.getEventEmitter().off(sourceErrorListener);
      }
    }
  }

  /**
   * Used for transport controls and volume. For example, a remote player that is connecting but
   * not yet casting receives play, pause, seek and volume here, while the getCurrentPlayer queries
   * still go to the local player.
   */
  private PlayerApi getActivePlayer() {
    if (destroyed) {
      return null;
    }

    return isCastingActive()
        ? remotePlayer
        : localPlayer;
  }

  /**
   * Used for track, quality, ad and timeline calls: the remote player is chosen only once
   * isCasting reports true.
   */
  private PlayerApi getCurrentPlayer() {
    if (destroyed) {
      return null;
    }

    return isCasting()
        ? remotePlayer
        : localPlayer;
  }

  /**
   * Unlike isCasting() this also returns true while the CastingPlayer is connecting, and it does
   * not check whether this player is destroyed.
   */
  private boolean isCastingActive() {
    // The field is read once into a local, so both checks apply to the same instance.
    CastingPlayer castingPlayer = remotePlayer;
    return castingPlayer != null && (castingPlayer.isCasting() ||
        castingPlayer.isConnecting());
  }

  private void autoplayIfNeeded() {
    // Autoplay is only started on the local player, and only when no cast session is active or
    // connecting.
    if (getConfig().getPlaybackConfig().isAutoplayEnabled() && !isCastingActive() && !destroyed) {
      localPlayer.play();
    }
  }

  /**
   * These services are resolved without a qualifier, unlike the RemoteScope-qualified instances
   * that destroyCastingComponents stops.
   */
  private void stopComponents() {
    ((LatencyProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null)).stop();
    ((PlaybackService)dependencies.resolve(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null)).stop();
    ((SubtitleApi)dependencies.resolve(Reflection.getOrCreateKotlinClass(SubtitleApi.class), null, null)).stop();
    ((VideoQualityProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(VideoQualityProvider.class), null, null)).stop();
    ((AudioService)dependencies.resolve(Reflection.getOrCreateKotlinClass(AudioService.class), null, null)).stop();
    ((AudioQualityProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), null, null)).stop();
    ((LocalBufferTargetLevelService)dependencies.resolve(Reflection.getOrCreateKotlinClass(LocalBufferTargetLevelService.class), null, null)).dispose();
    ((ClockOffsetProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(ClockOffsetProvider.class), null, null)).stop();
    ((VrRenderer2)dependencies.resolve(Reflection.getOrCreateKotlinClass(VrRenderer2.class), null, null)).stop();

    // The license handler and consent manager are optional, so each is stopped or disposed only if
    // present.
    PlayerComponent license = pipeline;
    if (license != null) {
      license.stop();
    }

    DisposableComponent disposableComponent = initializer;
    if (disposableComponent != null) {
      disposableComponent.dispose();
    }

    metadataService.dispose();
    sourceScopeService.stop();
    sourceRegistry.stop();
    playlistTransitioningService.stop();
    // The event emitter is stopped after releaseAll has already emitted Destroy.
    eventEmitter.stop();
    // The config service is stopped only after releaseAll has read the playlist sources from it.
    configService.stop();
    deficiencyService.stop();
  }

  private void destroyCastingComponents() {
    ((CastSourcesManager)dependencies.resolve(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null)).destroy();
    ((CastSourcesMapper)dependencies.resolve(Reflection.getOrCreateKotlinClass(CastSourcesMapper.class), null, null)).destroy();
    ((CastMessagingService)dependencies.resolve(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null)).stop();
    // The cast state tracker is looked up with resolveOrNull and detached only if the container
    // has it; the other cast services are resolved directly.
    CastStateTracker castStateTrackerOrNull = (CastStateTracker)dependencies.resolveOrNull(Reflection.getOrCreateKotlinClass(CastStateTracker.class), null, null);
    if (castStateTrackerOrNull != null) {
      castStateTrackerOrNull.detach();
    }

    // Stops the emitter registered under the cast scope, which is separate from the player's own
    // eventEmitter.
    TypedEventEmitter castEventEmitter = (TypedEventEmitter)dependencies.resolve(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), ScopeQualifier.LocalScope.CastScope.INSTANCE, null);
    castEventEmitter.stop();

    // These remote-scoped services mirror the unqualified ones stopped in stopComponents.
    PlaybackService remotePlaybackService = (PlaybackService)dependencies.resolve(Reflection.getOrCreateKotlinClass(PlaybackService.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remotePlaybackService.stop();

    LatencyProvider remoteLatencyProvider = (LatencyProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(LatencyProvider.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remoteLatencyProvider.stop();

    SubtitleApi remoteSubtitleApi = (SubtitleApi)dependencies.resolve(Reflection.getOrCreateKotlinClass(SubtitleApi.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remoteSubtitleApi.stop();

    AudioService remoteAudioService = (AudioService)dependencies.resolve(Reflection.getOrCreateKotlinClass(AudioService.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remoteAudioService.stop();

    VideoQualityProvider remoteVideoQualityProvider = (VideoQualityProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(VideoQualityProvider.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remoteVideoQualityProvider.stop();

    AudioQualityProvider remoteAudioQualityProvider = (AudioQualityProvider)dependencies.resolve(Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), ScopeQualifier.RemoteScope.INSTANCE,null);
    remoteAudioQualityProvider.stop();
  }

  public final void setPipeline(LicenseHandler licenseHandler) {
    // No destroyed check here; a handler set after destroy is not stopped, because stopComponents
    // has already run.
    this.pipeline = licenseHandler;
  }

  /**
   * Does nothing after destroy or when no remote player exists.
   */
  @Override
  public void castStop() {
    if (destroyed) {
      return;
    }

    if (remotePlayer != null) {
      remotePlayer.castStop();
    }
  }

  @Override
  public void castVideo() {
    if (destroyed) {
      return;
    }

    if (remotePlayer != null) {
      remotePlayer.castVideo();
    }
  }

  @Override
  public void destroy() {
    releaseAll();
  }

  @Override
  public CastRouteSelector getPlaylist() {
    return playlist;
  }

  @Override
  public AudioTrack getAudio() {
    // The getters in this group return null, or the type's neutral value, when getCurrentPlayer
    // returns null, which happens only after destroy.
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getAudio();
  }

  @Override
  public AudioQuality getAudioQuality() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getAudioQuality();
  }

  @Override
  public List<AudioTrack> getAvailableAudio() {
    PlayerApi currentPlayer = getCurrentPlayer();
    List<AudioTrack> result = currentPlayer == null ? null : currentPlayer.getAvailableAudio();
    // A null list from the player, or a destroyed player, becomes an empty list, so callers never
    // receive null here.
    return result == null ? CollectionsKt.emptyList() : result;
  }

  @Override
  public List<AudioQuality> getAvailableAudioQualities() {
    PlayerApi currentPlayer = getCurrentPlayer();
    List<AudioQuality> result = currentPlayer == null ? null : currentPlayer.getAvailableAudioQualities();
    return result == null ? CollectionsKt.emptyList() : result;
  }

  @Override
  public List<SubtitleTrack> getAvailableSubtitles() {
    PlayerApi currentPlayer = getCurrentPlayer();
    List<SubtitleTrack> result = currentPlayer == null ? null : currentPlayer.getAvailableSubtitles();
    return result == null ? CollectionsKt.emptyList() : result;
  }

  @Override
  public List<VideoQuality> getAvailableVideoQualities() {
    PlayerApi currentPlayer = getCurrentPlayer();
    List<VideoQuality> result = currentPlayer == null ? null : currentPlayer.getAvailableVideoQualities();
    return result == null ? CollectionsKt.emptyList() : result;
  }

  @Override
  public BufferApi getBuffer() {
    return buffer;
  }

  @Override
  public PlayerConfig getConfig() {
    // After destroy the config service is stopped, so the constructor's config is returned
    // instead.
    if (destroyed) {
      return config;
    }

    return configService.getPlayerConfig();
  }

  @Override
  public double getCurrentTime() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? 0.0 : currentPlayer.getCurrentTime();
  }

  @Override
  public float getCurrentVideoFrameRate() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? 0.0f : currentPlayer.getCurrentVideoFrameRate();
  }

  @Override
  public int getDroppedVideoFrames() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? 0 : currentPlayer.getDroppedVideoFrames();
  }

  @Override
  public double getDuration() {
    PlayerApi currentPlayer = getCurrentPlayer();
    // Returns -1.0 as the duration after destroy.
    return currentPlayer == null ? -1.0 : currentPlayer.getDuration();
  }

  @Override
  public LowLatencyApi getLowLatency() {
    return lowLatency;
  }

  @Override
  public double getMaxTimeShift() {
    PlayerApi currentPlayer = getCurrentPlayer();
    // Returns negative infinity after destroy, and the same for getTimeShift.
    return currentPlayer == null ? Double.NEGATIVE_INFINITY : currentPlayer.getMaxTimeShift();
  }

  @Override
  public AudioQuality getPlaybackAudioData() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getPlaybackAudioData();
  }

  @Override
  public float getPlaybackSpeed() {
    PlayerApi currentPlayer = getCurrentPlayer();
    // Returns the normal speed of 1.0 after destroy.
    return currentPlayer == null ? 1.0f : currentPlayer.getPlaybackSpeed();
  }

  @Override
  public VideoQuality getPlaybackVideoData() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getPlaybackVideoData();
  }

  @Override
  public Source getSource() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getSource();
  }

  @Override
  public SubtitleTrack getSubtitle() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getSubtitle();
  }

  @Override
  public Thumbnail getThumbnail(double time) {
    // The returned source has to be an InternalSource for the thumbnail lookup to work.
    InternalSource source = (InternalSource) getSource();
    return source == null ? null : source.getThumbnail(time);
  }

  @Override
  public double getTimeShift() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? Double.NEGATIVE_INFINITY : currentPlayer.getTimeShift();
  }

  @Override
  public VideoQuality getVideoQuality() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? null : currentPlayer.getVideoQuality();
  }

  @Override
  public int getVolume() {
    // Uses the active player, so while a cast is connecting the remote volume is reported;
    // Integer.MIN_VALUE after destroy.
    PlayerApi activeSdk = getActivePlayer();
    return activeSdk == null ? Integer.MIN_VALUE : activeSdk.getVolume();
  }

  @Override
  public VrApi getVr() {
    return vr;
  }

  @Override
  public boolean isAd() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? false : currentPlayer.isAd();
  }

  @Override
  public boolean isCastAvailable() {
    // Like isCasting, this returns false after destroy or when no remote player exists.
    return destroyed ? false : remotePlayer != null && remotePlayer.isCastAvailable();
  }

  @Override
  public boolean isCasting() {
    return destroyed ? false : remotePlayer != null && remotePlayer.isCasting();
  }

  @Override
  public boolean isLive() {
    // Always answered by the local player, even while casting.
    return destroyed ? false : localPlayer.isLiveStream();
  }

  @Override
  public boolean isMuted() {
    PlayerApi activeSdk = getActivePlayer();
    return activeSdk == null ? false : activeSdk.isMuted();
  }

  @Override
  public boolean isPaused() {
    PlayerApi activeSdk = getActivePlayer();
    return activeSdk == null ? false : activeSdk.isPaused();
  }

  @Override
  public boolean isPlaying() {
    PlayerApi activeSdk = getActivePlayer();
    return activeSdk == null ? false : activeSdk.isPlaying();
  }

  @Override
  public boolean isStalled() {
    PlayerApi currentPlayer = getCurrentPlayer();
    return currentPlayer == null ? false : currentPlayer.isStalled();
  }

  @Override
  public void load(PlaylistConfig playlistConfig) {
    if (destroyed) {
      return;
    }

    // An empty playlist throws before anything is unloaded, so the current playback stays
    // untouched.
    if (playlistConfig.getSources().isEmpty()) {
      throw new EmptyPlaylistException();
    }

    // A non-null playback session in the store means an earlier load, which is unloaded first so
    // that its source listeners and registrations are removed.
    if (((AppStateReducer) store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), null)).getPlaybackSession().getValue() != null) {
      unload();
    }

    configService.load(playlistConfig);

    sourceRegistry.register(PlayerFactory.getPlaylistSources(playlistConfig));
    // Listeners are registered against the config service's playlist after load, the same list
    // that unload and releaseAll later unregister.
    registerSourceListeners(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));

    // Known player and source errors are reported and the player still becomes active
    try {
      localPlayer.loadPlaylist(playlistConfig);
      // The remote player is loaded in addition to the local one, so both hold the same playlist.
      if (remotePlayer != null) {
        remotePlayer.load(playlistConfig);
      }
    } catch (Throwable throwable) {
      handleThrowable(throwable);
    }

    // The session starts and Active is emitted even when a known error was handled above.
    store.registerHandler(new SessionAction.StartPlaybackSession(new PlaybackSession()));
    eventEmitter.emit(new PlayerEvent.Active());
    autoplayIfNeeded();
  }

  @Override
  public void load(Source source) {
    if (destroyed) {
      return;
    }
    // Wraps the single source in a playlist with default options; load(SourceConfig) first creates
    // the source from its config.
    load(new PlaylistConfig(CollectionsKt.listOf(source), new com.bitmovin.player.api.playlist.PlaylistOptions()));
  }

  @Override
  public void load(SourceConfig sourceConfig) {
    if (destroyed) {
      return;
    }
    load(new PlaylistConfig(CollectionsKt.listOf(Source.Companion.create(sourceConfig)), new com.bitmovin.player.api.playlist.PlaylistOptions()));
  }

  @Override
  public void mute() {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.mute();
    }
  }

  @Override
  public <E extends Event> void next(KClass<E> eventClass, Function1<? super E, Unit> action) {
    if (destroyed) {
      return;
    }

    eventEmitter.next(eventClass, action);
  }

  @Override
  public <E extends Event> void next(Class<E> eventClass, EventListener<E> listener) {
    Player.DefaultImpls.next(this, eventClass, listener);
  }

  @Override
  public <E extends Event> void off(EventListener<E> listener) {
    Player.DefaultImpls.off(this, listener);
  }

  @Override
  public <E extends Event> void off(KClass<E> eventClass, Function1<? super E, Unit> action) {
    if (destroyed) {
      return;
    }

    eventEmitter.off(eventClass, action);
  }

  @Override
  public <E extends Event> void off(Function1<? super E, Unit> action) {
    if (destroyed) {
      return;
    }

    eventEmitter.off(action);
  }

  @Override
  public <E extends Event> void off(Class<E> eventClass, EventListener<E> listener) {
    Player.DefaultImpls.off(this, eventClass, listener);
  }

  @Override
  public <E extends Event> void on(KClass<E> eventClass, Function1<? super E, Unit> action) {
    if (destroyed) {
      return;
    }

    eventEmitter.on(eventClass, action);
  }

  @Override
  public <E extends Event> void on(Class<E> eventClass, EventListener<E> listener) {
    Player.DefaultImpls.on(this, eventClass, listener);
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {
    if (destroyed) {
      return;
    }

    // Marks the app as being in the foreground again and lets the local player resume an ad
    // through playIfAd.
    store.registerHandler(new SessionAction.SetAppInBackground(false));
    localPlayer.playIfAd();
  }

  @Override
  public void onStart() {
    if (destroyed) {
      return;
    }

    store.registerHandler(new SessionAction.SetAppInBackground(false));
  }

  @Override
  public void onStop() {
    if (destroyed) {
      return;
    }

    // Only the local player is paused when the app goes to the background; a remote player keeps
    // its state.
    store.registerHandler(new SessionAction.SetAppInBackground(true));

    if (localPlayer.isPlaying()) {
      localPlayer.pause();
    }
  }

  @Override
  public void pause() {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.pause();
    }
  }

  @Override
  public void play() {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.play();
    }
  }

  @Override
  public void preload() {
    if (destroyed) {
      return;
    }

    // Preloading only concerns the local player.
    localPlayer.preload();
  }

  @Override
  public void removeSubtitle(String trackId) {
    if (destroyed) {
      return;
    }

    // While casting, the subtitle is removed remotely, and it is also removed from the local
    // player in every case so that the local track list matches.
    if (isCasting() && remotePlayer != null) {
      remotePlayer.removeSubtitle(trackId);
    }

    localPlayer.removeSubtitleTrack(trackId);
  }

  @Override
  public void scheduleAd(AdItem adItem) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.scheduleAd(adItem);
    }
  }

  @Override
  public void seek(double time) {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.seek(time);
    }
  }

  @Override
  public void setAdViewGroup(ViewGroup viewGroup) {
    if (destroyed) {
      return;
    }

    localPlayer.setAdContainer(viewGroup);
  }

  @Override
  public void setAudio(String trackId) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.setAudio(trackId);
    }
  }

  @Override
  public void setAudioQuality(String qualityId) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.setAudioQuality(qualityId);
    }
  }

  @Override
  public void setMaxSelectableVideoBitrate(int bitrate) {
    if (destroyed) {
      return;
    }

    // The bitrate cap is sent to the remote player only while casting, but it is always applied
    // locally.
    if (isCasting() && remotePlayer != null) {
      remotePlayer.setMaxSelectableVideoBitrate(bitrate);
    }

    localPlayer.setMaxVideoBitrate(bitrate);
  }

  @Override
  public void setPlaybackSpeed(float speed) {
    if (destroyed) {
      return;
    }

    // Unlike bitrate and subtitles, the speed goes to any remote player that exists, whether or
    // not it is casting.
    if (remotePlayer != null) {
      remotePlayer.setPlaybackSpeed(speed);
    }

    localPlayer.updatePlaybackSpeed(speed);
  }

  @Override
  public void setSubtitle(String trackId) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.setSubtitle(trackId);
    }
  }

  @Override
  public void setSurface(Surface surface) {
    if (destroyed) {
      return;
    }

    // Surfaces are only attached to the local player; there is no remote counterpart.
    localPlayer.setVideoSurface(surface);
  }

  @Override
  public void setSurface(SurfaceHolder surfaceHolder) {
    if (destroyed) {
      return;
    }

    localPlayer.setSurfaceHolder(surfaceHolder);
  }

  @Override
  public void setVideoQuality(String qualityId) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.setVideoQuality(qualityId);
    }
  }

  @Override
  public void setVolume(int volume) {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.setVolume(volume);
    }
  }

  @Override
  public void skipAd() {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.skipAd();
    }
  }

  @Override
  public void timeShift(double offset) {
    PlayerApi currentPlayer = getCurrentPlayer();
    if (currentPlayer != null) {
      currentPlayer.timeShift(offset);
    }
  }

  @Override
  public void unload() {
    if (destroyed) {
      return;
    }

    // Listeners are removed before the sources are unregistered, using the same config-service
    // playlist that load registered.
    unregisterSourceListeners(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));
    sourceRegistry.unregister(PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()));

    localPlayer.stopAndReset();

    if (remotePlayer != null) {
      remotePlayer.unload();
    }

    // The store is reset and Inactive is emitted after both players have stopped, so listeners see
    // a player that is already idle.
    store.registerHandler(SessionAction.Reset.INSTANCE);
    eventEmitter.emit(new PlayerEvent.Inactive());
  }

  @Override
  public void unmute() {
    PlayerApi activeSdk = getActivePlayer();
    if (activeSdk != null) {
      activeSdk.unmute();
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // The type parameter T is inferred as RuntimeException at the call site, so checked exceptions
    // pass through undeclared; the return type lets callers write throw rethrow(t).
    throw (T) throwable;
  }
}
