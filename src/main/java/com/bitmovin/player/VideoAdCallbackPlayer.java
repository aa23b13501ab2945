/*
 * Wraps a Player so that each overridden Player call forwards to it unchanged, while player and
 * source events are turned into calls on a replaceable set of AdEventListener objects. The
 * constructor subscribes to nine event types through its own on method. Each handler loops over
 * the current listener set, except TimeChanged, which goes to a QuartileTracker built with
 * property references to this object's listener set, current time and duration. Two flags carry
 * state between events: firstPlay chooses which listener method a Play event reaches, and
 * playbackEnded limits the end-of-source notification to one per load.
 */
package com.bitmovin.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.PlayerEvent.Error;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.List;
import java.util.Set;

/**
 * Besides the Player methods it forwards, it adds loadUrl, notifyAllAdsCompleted and methods to
 * add and remove listeners.
 */
public final class VideoAdCallbackPlayer implements Player {

  /**
   * The wrapped player; the overrides below forward to it, and the constructor's event
   * subscriptions are registered on it.
   */
  private final Player player;
  /**
   * Replaced rather than mutated on every add or remove, because SetsKt.plus and minus return new
   * sets, so a dispatch loop already iterating the old set is not disturbed. It starts empty, so
   * events before any listener is added reach no one.
   */
  private Set<AdEventListener> videoAdPlayerCallbacks = SetsKt.emptySet();
  /**
   * Receives every TimeChanged event; the property objects it holds read this player's fields on
   * each get, so later listener changes are visible through them.
   */
  private final QuartileTracker timeChangeHandler;
  /**
   * True at construction and after each loadUrl; the first Play event clears it, so only that Play
   * takes the onAdBreakFinished branch.
   */
  private boolean firstPlay;
  /**
   * Set by whichever of PlaybackFinished or Unloaded comes first and cleared by SourceEvent.Load,
   * so onAdBreakStarted fires once until the next Load; e.g. PlaybackFinished followed by Unloaded
   * notifies listeners only once.
   */
  private boolean playbackEnded;

  /**
   * Rejects a null player, then subscribes through this.on, which forwards to the wrapped player,
   * so the handlers are in place before any caller can load a source.
   */
  public VideoAdCallbackPlayer(Player player) {
    Intrinsics.checkNotNullParameter(player, "player");
    this.player = player;
    firstPlay = true;

    // Each property object is bound to this instance, letting the tracker read the live listener
    // set, current time and duration.
    timeChangeHandler = new QuartileTracker(new VideoAdCallbacksProperty(this),
        new CurrentTimeProperty(this), new DurationProperty(this));

    // Notify all registered callbacks for the events we listen on the player.
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class), (Object event) -> {
      // The cast is needed because this lambda's parameter is declared as Object.
      handleError((Error) event);
      // Each handler returns Unit.INSTANCE because this on overload takes a Kotlin Function1 that
      // returns Unit.
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class), (PlayerEvent.Play event) -> {
      dispatchPlay(event);
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.Paused.class), (PlayerEvent.Paused event) -> {
      dispatchPaused(event);
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.Playing.class), (PlayerEvent.Playing event) -> {
      dispatchPlaying(event);
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class),
        (PlayerEvent.PlaybackFinished event) -> {
          dispatchPlaybackFinished(event);
          return Unit.INSTANCE;
        });
    on(Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class),
        (PlayerEvent.TimeChanged event) -> {
          dispatchTimeChanged(event);
          return Unit.INSTANCE;
        });

    on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), (SourceEvent.Load event) -> {
      // Load only resets the end flag; listeners are not notified.
      handleSourceLoad(event);
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(SourceEvent.Loaded.class), (SourceEvent.Loaded event) -> {
      dispatchSourceLoaded(event);
      return Unit.INSTANCE;
    });
    on(Reflection.getOrCreateKotlinClass(SourceEvent.Unloaded.class),
        (SourceEvent.Unloaded event) -> {
          dispatchSourceUnloaded(event);
          return Unit.INSTANCE;
        });
  }

  /**
   * Static accessors let VideoAdCallbacksProperty read and replace the listener set from outside
   * the class.
   */
  public static Set<AdEventListener> getVideoAdPlayerCallbacks(VideoAdCallbackPlayer adPlayer) {
    return adPlayer.videoAdPlayerCallbacks;
  }

  /**
   * Replaces the whole set; a dispatch loop already running keeps iterating the set it started
   * with.
   */
  public static void setVideoAdPlayerCallbacks(VideoAdCallbackPlayer adPlayer,
      Set<AdEventListener> callbacks) {
    adPlayer.videoAdPlayerCallbacks = callbacks;
  }

  /**
   * On Paused, each listener's onAdStarted receives the event's time.
   */
  private void dispatchPaused(PlayerEvent.Paused playerEvent) {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdStarted(playerEvent.getTime());
    }
  }

  /**
   * On Play, each listener gets onAdBreakFinished for the first Play since construction or the
   * last loadUrl, and onAdFinished with the event time for every later Play.
   */
  private void dispatchPlay(PlayerEvent.Play playerEvent) {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      if (firstPlay) {
        callback.onAdBreakFinished();
      } else {
        callback.onAdFinished(playerEvent.getTime());
      }
    }
    // Cleared only after the loop, so all listeners see the same branch for one event.
    firstPlay = false;
  }

  /**
   * Shares the playbackEnded guard with dispatchSourceUnloaded; whichever of the two events
   * arrives first calls onAdBreakStarted, and the other returns early.
   */
  private void dispatchPlaybackFinished(PlayerEvent.PlaybackFinished playerEvent) {
    if (playbackEnded) {
      return;
    }

    // Set before the loop, so a PlaybackFinished or Unloaded event raised while listeners run
    // returns early instead of notifying again.
    playbackEnded = true;
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdBreakStarted();
    }
  }

  /**
   * Playing maps to onAdTimeUpdated with the event's time.
   */
  private void dispatchPlaying(PlayerEvent.Playing playerEvent) {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdTimeUpdated(playerEvent.getTime());
    }
  }

  /**
   * Time updates are handed to the tracker as a whole rather than looped over listeners here.
   */
  private void dispatchTimeChanged(PlayerEvent.TimeChanged timeChangedEvent) {
    timeChangeHandler.onEvent(timeChangedEvent);
  }

  /**
   * Re-arms the end notification for the source now being loaded.
   */
  private void handleSourceLoad(SourceEvent.Load event) {
    playbackEnded = false;
  }

  /**
   * Loaded maps to onAdsDestroyed on each listener.
   */
  private void dispatchSourceLoaded(SourceEvent.Loaded sourceLoadedEvent) {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdsDestroyed();
    }
  }

  /**
   * Same guard and notification as dispatchPlaybackFinished, so unloading after playback has
   * already finished does not notify a second time.
   */
  private void dispatchSourceUnloaded(SourceEvent.Unloaded sourceUnloadedEvent) {
    if (playbackEnded) {
      return;
    }

    playbackEnded = true;
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdBreakStarted();
    }
  }

  /**
   * The error's details are not used; every listener gets onAdSkipped without arguments.
   */
  private void handleError(Error error) {
    dispatchError();
  }

  private void dispatchError() {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdSkipped();
    }
  }

  /**
   * Not tied to any player event; callers trigger it directly, and each listener gets
   * onAdLoadFailed.
   */
  public void notifyAllAdsCompleted() {
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdLoadFailed();
    }
  }


  /**
   * From here on, each Player method forwards straight to the wrapped player and leaves the
   * listener set and flags untouched.
   */
  @Override public void castStop() {
    player.castStop();
  }

  @Override public void castVideo() {
    player.castVideo();
  }

  @Override public void destroy() {
    player.destroy();
  }

  @Override public AudioTrack getAudio() {
    return player.getAudio();
  }

  @Override public AudioQuality getAudioQuality() {
    return player.getAudioQuality();
  }

  @Override public List<AudioTrack> getAvailableAudio() {
    return player.getAvailableAudio();
  }

  @Override public List<AudioQuality> getAvailableAudioQualities() {
    return player.getAvailableAudioQualities();
  }

  @Override public List<SubtitleTrack> getAvailableSubtitles() {
    return player.getAvailableSubtitles();
  }

  @Override public List<VideoQuality> getAvailableVideoQualities() {
    return player.getAvailableVideoQualities();
  }

  @Override public BufferApi getBuffer() {
    return player.getBuffer();
  }

  @Override public PlayerConfig getConfig() {
    return player.getConfig();
  }

  @Override public double getCurrentTime() {
    return player.getCurrentTime();
  }

  @Override public float getCurrentVideoFrameRate() {
    return player.getCurrentVideoFrameRate();
  }

  @Override public int getDroppedVideoFrames() {
    return player.getDroppedVideoFrames();
  }

  @Override public double getDuration() {
    return player.getDuration();
  }

  @Override public LowLatencyApi getLowLatency() {
    return player.getLowLatency();
  }

  @Override public double getMaxTimeShift() {
    return player.getMaxTimeShift();
  }

  @Override public AudioQuality getPlaybackAudioData() {
    return player.getPlaybackAudioData();
  }

  @Override public float getPlaybackSpeed() {
    return player.getPlaybackSpeed();
  }

  @Override public VideoQuality getPlaybackVideoData() {
    return player.getPlaybackVideoData();
  }

  @Override public PlaylistApi getPlaylist() {
    return player.getPlaylist();
  }

  @Override public Source getSource() {
    return player.getSource();
  }

  @Override public SubtitleTrack getSubtitle() {
    return player.getSubtitle();
  }

  @Override public Thumbnail getThumbnail(double time) {
    return player.getThumbnail(time);
  }

  @Override public double getTimeShift() {
    return player.getTimeShift();
  }

  @Override public VideoQuality getVideoQuality() {
    return player.getVideoQuality();
  }

  @Override public int getVolume() {
    return player.getVolume();
  }

  @Override public VrApi getVr() {
    return player.getVr();
  }

  @Override public boolean isAd() {
    return player.isAd();
  }

  @Override public boolean isCastAvailable() {
    return player.isCastAvailable();
  }

  @Override public boolean isCasting() {
    return player.isCasting();
  }

  @Override public boolean isLive() {
    return player.isLive();
  }

  @Override public boolean isMuted() {
    return player.isMuted();
  }

  @Override public boolean isPaused() {
    return player.isPaused();
  }

  @Override public boolean isPlaying() {
    return player.isPlaying();
  }

  @Override public boolean isStalled() {
    return player.isStalled();
  }

  /**
   * These load overloads bypass loadUrl, so they neither notify onAdSourceLoaded nor reset
   * firstPlay; only the SourceEvent.Load handler still resets playbackEnded.
   */
  @Override public void load(PlaylistConfig playlistConfig) {
    Intrinsics.checkNotNullParameter(playlistConfig, "playlistConfig");
    player.load(playlistConfig);
  }

  @Override public void load(Source source) {
    Intrinsics.checkNotNullParameter(source, "source");
    player.load(source);
  }

  @Override public void load(SourceConfig sourceConfig) {
    Intrinsics.checkNotNullParameter(sourceConfig, "sourceConfig");
    player.load(sourceConfig);
  }

  @Override public void mute() {
    player.mute();
  }

  /**
   * Registrations through next, on and off go to the wrapped player, so handlers added by callers
   * sit alongside the constructor's own handlers.
   */
  @Override public <E extends Event> void next(KClass<E> eventClass,
      Function1<? super E, Unit> action) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(action, "action");
    player.next(eventClass, action);
  }

  @Override
  public <E extends Event> void next(Class<E> eventClass, EventListener<E> eventListener) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(eventListener, "eventListener");
    player.next(eventClass, eventListener);
  }

  /**
   * The constructor's lambdas are not kept in fields, so they cannot be removed through these off
   * methods.
   */
  @Override public <E extends Event> void off(EventListener<E> eventListener) {
    Intrinsics.checkNotNullParameter(eventListener, "eventListener");
    player.off(eventListener);
  }

  @Override public <E extends Event> void off(KClass<E> eventClass,
      Function1<? super E, Unit> action) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(action, "action");
    player.off(eventClass, action);
  }

  @Override public <E extends Event> void off(Function1<? super E, Unit> action) {
    Intrinsics.checkNotNullParameter(action, "action");
    player.off(action);
  }

  @Override
  public <E extends Event> void off(Class<E> eventClass, EventListener<E> eventListener) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(eventListener, "eventListener");
    player.off(eventClass, eventListener);
  }

  @Override public <E extends Event> void on(KClass<E> eventClass,
      Function1<? super E, Unit> action) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(action, "action");
    player.on(eventClass, action);
  }

  @Override
  public <E extends Event> void on(Class<E> eventClass, EventListener<E> eventListener) {
    Intrinsics.checkNotNullParameter(eventClass, "eventClass");
    Intrinsics.checkNotNullParameter(eventListener, "eventListener");
    player.on(eventClass, eventListener);
  }

  @Override public void onPause() {
    player.onPause();
  }

  @Override public void onResume() {
    player.onResume();
  }

  @Override public void onStart() {
    player.onStart();
  }

  @Override public void onStop() {
    player.onStop();
  }

  @Override public void pause() {
    player.pause();
  }

  /**
   * VideoAdPlayerAdapter.playAd reaches the player through here.
   */
  @Override public void play() {
    player.play();
  }

  @Override public void preload() {
    player.preload();
  }

  @Override public void removeSubtitle(String trackId) {
    Intrinsics.checkNotNullParameter(trackId, "trackId");
    player.removeSubtitle(trackId);
  }

  @Override public void scheduleAd(AdItem adItem) {
    Intrinsics.checkNotNullParameter(adItem, "adItem");
    player.scheduleAd(adItem);
  }

  @Override public void seek(double time) {
    player.seek(time);
  }

  /**
   * adViewGroup is forwarded without a null check.
   */
  @Override public void setAdViewGroup(ViewGroup adViewGroup) {
    player.setAdViewGroup(adViewGroup);
  }

  @Override public void setAudio(String trackId) {
    Intrinsics.checkNotNullParameter(trackId, "trackId");
    player.setAudio(trackId);
  }

  @Override public void setAudioQuality(String qualityId) {
    Intrinsics.checkNotNullParameter(qualityId, "qualityId");
    player.setAudioQuality(qualityId);
  }

  @Override public void setMaxSelectableVideoBitrate(int bitrate) {
    player.setMaxSelectableVideoBitrate(bitrate);
  }

  @Override public void setPlaybackSpeed(float speed) {
    player.setPlaybackSpeed(speed);
  }

  /**
   * Unlike setAudio, trackId is passed on without a null check.
   */
  @Override public void setSubtitle(String trackId) {
    player.setSubtitle(trackId);
  }

  @Override public void setSurface(Surface surface) {
    player.setSurface(surface);
  }

  @Override public void setSurface(SurfaceHolder surfaceHolder) {
    player.setSurface(surfaceHolder);
  }

  @Override public void setVideoQuality(String qualityId) {
    Intrinsics.checkNotNullParameter(qualityId, "qualityId");
    player.setVideoQuality(qualityId);
  }

  @Override public void setVolume(int volume) {
    player.setVolume(volume);
  }

  @Override public void skipAd() {
    player.skipAd();
  }

  @Override public void timeShift(double time) {
    player.timeShift(time);
  }

  /**
   * VideoAdPlayerAdapter's release and stopAd both end up here.
   */
  @Override public void unload() {
    player.unload();
  }

  @Override public void unmute() {
    player.unmute();
  }

  /**
   * Loads the given URL as a source, notifying all callbacks before loading.
   *
   * @param videoUrl The URL of the media to load.
   */
  public void loadUrl(String videoUrl) {
    // The null check reports the parameter under the name url.
    Intrinsics.checkNotNullParameter(videoUrl, "url");
    SourceConfig sourceConfig;

    // When SourceConfig.Companion.fromUrl rejects the URL with IllegalArgumentException, a
    // Progressive SourceConfig for the same URL is used instead; other exceptions propagate.
    try {
      sourceConfig = SourceConfig.Companion.fromUrl(videoUrl);
    } catch (IllegalArgumentException e) {
      sourceConfig = new SourceConfig(videoUrl, SourceType.Progressive);
    }

    // Listeners receive the chosen config before the player is asked to load it.
    for (AdEventListener callback : videoAdPlayerCallbacks) {
      callback.onAdSourceLoaded(sourceConfig);
    }
    load(sourceConfig);
    // Reset after loading so that the next Play event counts as the first for this source.
    firstPlay = true;
  }

  /**
   * Adds a new listener for player callback events.
   */
  public void addVideoAdPlayerCallback(AdEventListener videoAdPlayerCallback) {
    // Adding a listener already in the set, judged by equality, leaves the set's contents
    // unchanged; the field gets a new set rather than having the old one mutated.
    Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
    videoAdPlayerCallbacks = SetsKt.plus(videoAdPlayerCallbacks, videoAdPlayerCallback);
  }

  /**
   * Removes a listener for player callback events.
   */
  public void removeVideoAdPlayerCallback(AdEventListener videoAdPlayerCallback) {
    Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
    // Removal is by equality, so the argument only needs to equal the registered listener, not be
    // the same object; VideoAdPlayerAdapter.removeCallback passes a freshly built wrapper.
    videoAdPlayerCallbacks = SetsKt.minus(videoAdPlayerCallbacks, videoAdPlayerCallback);
  }
}
