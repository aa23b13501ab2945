/*
 * Implements the public player API as a facade over injected services, an optional ad player and
 * an ExoPlayer wrapper; apart from the ad view group it keeps no playback state of its own.
 * Queries and commands about time, duration, volume, mute, pause and play go to the ad player
 * while it reports an ad, and to the content services otherwise, while mute, unmute and volume are
 * always written to both sides. Loading turns each playlist source into an ExoPlayer media source,
 * passing a DRM session manager from one source to the next where the tweak allows, then applies
 * the track selector settings and hands all media sources to the wrapper in one call. Any failure
 * during loading is logged and rethrown as a deficiency exception through PlayerUtils.
 */
package com.bitmovin.player.core;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import com.bitmovin.player.PlayerApi;
import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.buffer.Preloadable;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmDataHandler;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.collections.CollectionsKt;

import org.json.JSONException;

public final class DefaultPlayer implements PlayerApi, Preloadable {
   /**
    * Holds the last view group passed to setAdViewGroup; it is stored even when there is no ad
    * player.
    */
   private ViewGroup adViewGroup;
   private final Context context;
   private final StoreRegistry store;
   private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
   private final PlayerConfigService configService;
   private final DeficiencyReporting deficiencyService;
   private final LatencyProvider timeService;
   private final PlaybackService playbackService;
   private final Preloadable preloadingService;
   private final SubtitleApi subtitleService;
   private final AudioService audioService;
   private final VideoQualityProvider videoQualityService;
   private final AudioQualityProvider audioQualityService;
   /**
    * May be null: every ad-related call checks it first, and with no ad player isAd returns false,
    * so all ad-or-content routing falls back to the content services.
    */
   private final AdPlayer adPlayer;
   private final DrmDataHandler drmService;
   private final VideoFrameRateProvider frameRateService;
   private final LowLatencyApi lowLatencyApi;
   private final VrApi vr;
   private final PlaylistApi playlistApi;
   private final PlayerEventConfig trackSelector;
   private final SlidingBandwidthMeter bandwidthMeter;
   private final BitmovinMediaSourceFactory mediaSourceFactory;
   private final DrmSessionManagerRegistry drmSessionManagerHolder;
   private final ExoPlayerWrapper exoPlayerWrapper;

   /**
    * Only stores the collaborators and applies the configured seek mode; nothing is loaded and no
    * track settings are applied until load is called.
    */
   public DefaultPlayer(
      Context context,
      StoreRegistry store,
      TypedEventEmitter<Event, PrivateEvent> eventEmitter,
      PlayerConfigService configService,
      DeficiencyReporting deficiencyService,
      LatencyProvider timeService,
      PlaybackService playbackService,
      Preloadable preloadingService,
      SubtitleApi subtitleService,
      AudioService audioService,
      VideoQualityProvider videoQualityService,
      AudioQualityProvider audioQualityService,
      AdPlayer adPlayer,
      DrmDataHandler drmService,
      VideoFrameRateProvider frameRateService,
      LowLatencyApi lowLatencyApi,
      VrApi vrApi,
      PlaylistApi playlistApi,
      PlayerEventConfig trackSelector,
      SlidingBandwidthMeter bandwidthMeter,
      BitmovinMediaSourceFactory mediaSourceFactory,
      DrmSessionManagerRegistry drmSessionManagerHolder,
      ExoPlayerWrapper exoPlayer
   ) {
      this.context = context;
      this.store = store;
      this.eventEmitter = eventEmitter;
      this.configService = configService;
      this.deficiencyService = deficiencyService;
      this.timeService = timeService;
      this.playbackService = playbackService;
      this.preloadingService = preloadingService;
      this.subtitleService = subtitleService;
      this.audioService = audioService;
      this.videoQualityService = videoQualityService;
      this.audioQualityService = audioQualityService;
      this.adPlayer = adPlayer;
      this.drmService = drmService;
      this.frameRateService = frameRateService;
      this.lowLatencyApi = lowLatencyApi;
      this.vr = vrApi;
      this.playlistApi = playlistApi;
      this.trackSelector = trackSelector;
      this.bandwidthMeter = bandwidthMeter;
      this.mediaSourceFactory = mediaSourceFactory;
      this.drmSessionManagerHolder = drmSessionManagerHolder;
      this.exoPlayerWrapper = exoPlayer;
      // This is the only place in this class that applies the seek mode, and it reads the player
      // config as it stands at construction.
      playbackService.setSeekMode(configService.getPlayerConfig().getPlaybackConfig().getSeekMode());
      // This is a static field, so its value is shared by every player in the process. The most
      // recently constructed player's tweak wins.
      // (ExoPlayer 2.14.2 has no such switch: it always normalizes language codes.)
   }

   // The previous DRM session manager is only reused for clear sources when the tweak allows it;
   // otherwise a new one is created for the given source.
   private final com.google.android.exoplayer2.drm.DrmSessionManager resolveDrmSessionManager(com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, SourceConfig config) throws UnsupportedDrmException, JSONException {
      // Example for a playlist of a DRM source, then a clear source, then another DRM source, with
      // the tweak on: the first call gets null and asks the factory; the second keeps that manager
      // because the tweak is on and its DRM config is null; the third has a DRM config, so the
      // kept manager is dropped and the factory is asked again.
      if (drmSessionManager == null
         || !(this.getConfig().getTweaksConfig().getUseDrmSessionForClearSources() && config.getDrmConfig() == null)) {
         drmSessionManager = null;
      }

      if (drmSessionManager == null) {
         // The factory builds the manager from this source's own config, not from the previous
         // source's.
         drmSessionManager = this.mediaSourceFactory.getDrmSessionManager(config);
      }

      return drmSessionManager;
   }

   /**
    * Called by load after every media source is built and before they are handed to the wrapper,
    * so the selector already carries these settings when the wrapper receives the sources.
    */
   private final void applyTrackSettings() {
      int maxSelectableVideoBitrate = configService.getPlayerConfig().getAdaptationConfig().getMaxSelectableVideoBitrate();
      trackSelector.setAdTags(java.util.Arrays.asList(configService.getAdTags()));
      trackSelector.setSubtitleUrls(java.util.Arrays.asList(configService.getSubtitleUrls()));
      // Each track the selector rejects for automatic adaptive selection becomes a SourceEvent
      // warning with code UnsupportedCodecOrFormat, carrying the track's string form in its
      // message.
      trackSelector.setUnsupportedTrackListener(track -> this.deficiencyService.emitWarning(
         new SourceEvent.Warning(SourceWarningCode.UnsupportedCodecOrFormat, "Track not supported for automatic adaptive selection: " + track)));
      // Goes through the public setter, which writes new selector parameters; the tunneling block
      // below builds upon those updated parameters, so the bitrate cap set here is kept.
      this.setMaxVideoBitrate(maxSelectableVideoBitrate);
      // Tunneling is only requested for seekable content and on Android API level 21 or above, the
      // level where tunneled playback became available; otherwise the parameters stay as the
      // setter left them.
      if (this.configService.isSeekable()) {
         com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder = this.trackSelector.buildUponParameters();
         if (DeviceInfo.getSdkVersion() >= 21) {
            parametersBuilder.setTunnelingEnabled(true);
         }

         this.trackSelector.setParameters(parametersBuilder);
      }
   }

   /**
    * Returns 0 without an ad player; getVolume only calls this while isAd is true.
    */
   private final int getAdVolume() {
      AdPlayer adPlayer = this.adPlayer;
      int volume;
      if (adPlayer == null) {
         volume = 0;
      } else {
         volume = adPlayer.getVolume();
      }

      return volume;
   }

   private final int getPlayerVolume() {
      return this.playbackService.getVolume();
   }

   /**
    * Like the other ad helpers below it, answers false when there is no ad player instead of
    * failing.
    */
   private final boolean isAdMuted() {
      AdPlayer adPlayer = this.adPlayer;
      boolean muted;
      if (adPlayer == null) {
         muted = false;
      } else {
         muted = adPlayer.isMuted();
      }

      return muted;
   }

   private final boolean isAdPaused() {
      AdPlayer adPlayer = this.adPlayer;
      boolean paused;
      if (adPlayer == null) {
         paused = false;
      } else {
         paused = adPlayer.isPaused();
      }

      return paused;
   }

   private final boolean isAdPlaying() {
      AdPlayer adPlayer = this.adPlayer;
      boolean playing;
      if (adPlayer == null) {
         playing = false;
      } else {
         playing = adPlayer.isPlaying();
      }

      return playing;
   }

   private final boolean isPlayerMuted() {
      return this.playbackService.isMuted();
   }

   private final boolean isPlayerPaused() {
      return this.playbackService.isPaused();
   }

   private final boolean isPlayerPlaying() {
      return this.playbackService.isPlaying();
   }

   /**
    * Does nothing without an ad player; pause only reaches this while an ad is showing.
    */
   private final void pauseAd() {
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.pause();
      }
   }

   private final void pausePlayer() {
      this.playbackService.pause();
   }

   private final void playAd() {
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.play();
      }
   }

   private final void playPlayer() {
      this.playbackService.play();
   }

   public void setPlaybackSpeed(float speed) {
      this.playbackService.setPlaybackSpeed(speed);
   }

   /**
    * Copies the selector's current parameters, changes only the video bitrate cap and writes them
    * back, so other selection settings set earlier stay in effect.
    */
   public void setMaxVideoBitrate(int bitrate) {
      com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parametersBuilder = this.trackSelector.buildUponParameters();
      parametersBuilder.setMaxVideoBitrate(bitrate);
      this.trackSelector.setParameters(parametersBuilder);
   }

   public void setSurface(Surface surface) {
      this.exoPlayerWrapper.setVideoSurface(surface);
   }

   public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
      this.exoPlayerWrapper.setVideoSurfaceHolder(surfaceHolder);
   }

   /**
    * The ad player, when present, receives the same view group right away.
    */
   public void setAdViewGroup(ViewGroup viewGroup) {
      adViewGroup = viewGroup;
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.setAdViewGroup(viewGroup);
      }
   }

   /**
    * A source that cannot be turned into a media source aborts the whole load with a thrown
    * deficiency exception, so in that case no sources reach the wrapper and the track settings are
    * not applied.
    */
   public void load(PlaylistConfig playlistConfig) {
      Iterable<InternalSource> sources = PlayerFactory.getPlaylistSources(playlistConfig);
      // Presizes the list to the number of sources when the iterable is a collection, and to 10
      // otherwise.
      List<com.google.android.exoplayer2.source.MediaSource> mediaSources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sources, 10));
      // Carried across loop iterations so resolveDrmSessionManager can hand the previous source's
      // manager to the next source.
      com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager = null;
      Iterator<InternalSource> iterator = sources.iterator();

      while (iterator.hasNext()) {
         InternalSource source = iterator.next();

         com.google.android.exoplayer2.source.MediaSource mediaSource;
         try {
            BitmovinMediaSourceFactory factory = this.mediaSourceFactory;
            SlidingBandwidthMeter meter = this.bandwidthMeter;
            // Resolved before the media source is created so that source is built with the manager
            // chosen for its own DRM config.
            drmSessionManager = this.resolveDrmSessionManager(drmSessionManager, source.getConfig());
            mediaSource = factory.createMediaSource(source, meter, drmSessionManager);
         } catch (Exception exception) {
            System.out.print(exception);
            PlayerUtils.getLogger().error("could not create media source", exception);
            // throwError always throws, so the next line only lets Java see that mediaSource is
            // assigned on every path that continues to the add below.
            PlayerUtils.throwError(exception, this.deficiencyService);
            throw new KotlinNothingValueException();
         }

         mediaSources.add(mediaSource);
      }

      // Runs once per load, only after every source has been built without error.
      this.applyTrackSettings();

      // Failures while the wrapper takes the sources are turned into deficiency exceptions the
      // same way as media source failures, under a different log message.
      try {
         this.exoPlayerWrapper.setMediaSources(mediaSources, !playlistConfig.getOptions().getPreloadAllSources());
      } catch (Exception exception) {
         PlayerUtils.getLogger().error("could not prepare video source", exception);
         PlayerUtils.throwError(exception, this.deficiencyService);
         throw new KotlinNothingValueException();
      }
   }

   public void removeSubtitle(String trackId) {
      this.subtitleService.removeSubtitle(trackId);
   }

   /**
    * Releases the DRM session managers first, then stops the ad player, DRM handling and frame
    * rate tracking, and releases the ExoPlayer wrapper last.
    */
   public void destroy() {
      this.drmSessionManagerHolder.release();
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.stop();
      }

      this.drmService.stop();
      this.frameRateService.stop();
      PlayerUtils.release(this.exoPlayerWrapper);
   }

   public PlayerConfig getConfig() {
      return this.configService.getPlayerConfig();
   }

   public VrApi getVr() {
      return this.vr;
   }

   @Override
   public AudioTrack getAudio() {
      return this.audioService.getAudio();
   }

   @Override
   public AudioQuality getAudioQuality() {
      return this.audioQualityService.getAudioQuality();
   }

   @Override
   public List<AudioTrack> getAvailableAudio() {
      return this.audioService.getAvailableAudio();
   }

   @Override
   public List<AudioQuality> getAvailableAudioQualities() {
      return this.audioQualityService.getAvailableAudioQualities();
   }

   @Override
   public List<SubtitleTrack> getAvailableSubtitles() {
      return this.subtitleService.getAvailableSubtitles();
   }

   @Override
   public List<VideoQuality> getAvailableVideoQualities() {
      return this.videoQualityService.getAvailableVideoQualities();
   }

   @Override
   public double getCurrentTime() {
      // While an ad is showing this is the ad's position rather than the content position, with
      // 0.0 as the fallback when there is no ad player.
      boolean ad = this.isAd();
      double currentTime = 0.0;
      if (ad) {
         AdPlayer adPlayer = this.adPlayer;
         if (adPlayer != null) {
            currentTime = adPlayer.getCurrentTime();
         }

         return currentTime;
      } else {
         return this.timeService.getCurrentTime();
      }
   }

   @Override
   public float getCurrentVideoFrameRate() {
      return this.frameRateService.getCurrentVideoFrameRate();
   }

   @Override
   public int getDroppedVideoFrames() {
      return this.playbackService.getDroppedVideoFrames();
   }

   @Override
   public double getDuration() {
      double duration;
      // During an ad the ad's duration is reported, with -1.0 as the fallback when there is no ad
      // player; otherwise the content duration from the time service.
      if (this.isAd()) {
         AdPlayer adPlayer = this.adPlayer;
         if (adPlayer == null) {
            duration = -1.0;
         } else {
            duration = adPlayer.getDuration();
         }

         return duration;
      } else {
         return this.timeService.getDuration();
      }
   }

   @Override
   public LowLatencyApi getLowLatency() {
      return this.lowLatencyApi;
   }

   @Override
   public double getMaxTimeShift() {
      return this.timeService.getMaxTimeShift();
   }

   @Override
   public AudioQuality getPlaybackAudioData() {
      return this.audioQualityService.getPlaybackAudioData();
   }

   @Override
   public float getPlaybackSpeed() {
      return this.playbackService.getPlaybackSpeed();
   }

   @Override
   public VideoQuality getPlaybackVideoData() {
      return this.videoQualityService.getPlaybackVideoData();
   }

   @Override
   public PlaylistApi getPlaylist() {
      return this.playlistApi;
   }

   @Override
   public Source getSource() {
      // Scans the configured playlist in order and returns the first source that reports itself
      // active, or null when none does; with several active sources the earliest one wins.
      Iterator<Source> iterator = this.configService.getPlaylistConfig().getSources().iterator();

      Source source;
      do {
         if (!iterator.hasNext()) {
            source = null;
            break;
         }

         source = iterator.next();
      } while (!source.isActive());

      return source;
   }

   @Override
   public SubtitleTrack getSubtitle() {
      return this.subtitleService.getSubtitle();
   }

   @Override
   public double getTimeShift() {
      return this.timeService.getTimeShift();
   }

   @Override
   public VideoQuality getVideoQuality() {
      return this.videoQualityService.getVideoQuality();
   }

   @Override
   public int getVolume() {
      int volume;
      // Reads from the ad player only while isAd is true, so the reported value switches source
      // when an ad starts or ends.
      if (this.isAd()) {
         volume = this.getAdVolume();
      } else {
         volume = this.getPlayerVolume();
      }

      return volume;
   }

   @Override
   public boolean isAd() {
      AdPlayer adPlayer = this.adPlayer;
      boolean ad;
      if (adPlayer == null) {
         ad = false;
      } else {
         ad = adPlayer.isAd();
      }

      return ad;
   }

   @Override
   public boolean isMuted() {
      boolean muted;
      if (this.isAd()) {
         muted = this.isAdMuted();
      } else {
         muted = this.isPlayerMuted();
      }

      return muted;
   }

   @Override
   public boolean isPaused() {
      boolean paused;
      if (this.isAd()) {
         paused = this.isAdPaused();
      } else {
         paused = this.isPlayerPaused();
      }

      return paused;
   }

   @Override
   public boolean isPlaying() {
      boolean playing;
      if (this.isAd()) {
         playing = this.isAdPlaying();
      } else {
         playing = this.isPlayerPlaying();
      }

      return playing;
   }

   @Override
   public boolean isStalled() {
      return this.playbackService.isStalled();
   }

   public boolean isLive() {
      return this.playbackService.isLive();
   }

   @Override
   public void mute() {
      // Applied to content and ad player alike, regardless of which is showing, so the muted state
      // carries over when playback switches between them.
      this.playbackService.mute();
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.mute();
      }
   }

   /**
    * Resumes only when an ad is showing; for content it does nothing, unlike play.
    */
   public final void playIfAd() {
      if (this.isAd()) {
         this.play();
      }
   }

   @Override
   public void pause() {
      // Pauses only the side currently showing; the other side is left as it is.
      if (this.isAd()) {
         this.pauseAd();
      } else {
         this.pausePlayer();
      }
   }

   @Override
   public void play() {
      if (this.isAd()) {
         this.playAd();
      } else {
         this.playPlayer();
      }
   }

   @Override
   public void preload() {
      this.preloadingService.preload();
   }

   /**
    * The names the player facade (com.bitmovin.player.DefaultPlayer) uses for load, destroy,
    * isLive, removeSubtitle, setAdViewGroup, setPlaybackSpeed and setSurface.
    */
   public void loadPlaylist(PlaylistConfig playlistConfig) {
      load(playlistConfig);
   }

   public void release() {
      destroy();
   }

   public boolean isLiveStream() {
      return isLive();
   }

   public void removeSubtitleTrack(String trackId) {
      removeSubtitle(trackId);
   }

   public void setAdContainer(ViewGroup viewGroup) {
      setAdViewGroup(viewGroup);
   }

   public void updatePlaybackSpeed(float speed) {
      setPlaybackSpeed(speed);
   }

   public void setVideoSurface(Surface surface) {
      setSurface(surface);
   }

   public void stopAndReset() {
      // Stops playback, moves the position back to 0 and prepares the current media again, so the
      // loaded sources stay in place.
      this.exoPlayerWrapper.stop();
      this.exoPlayerWrapper.seekTo(0L);
      this.exoPlayerWrapper.prepare();
   }

   @Override
   public void scheduleAd(AdItem adItem) {
      // Silently ignored when there is no ad player.
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.scheduleAd(adItem);
      }
   }

   @Override
   public void seek(double time) {
      // Seek requests made while an ad is showing are dropped, not kept for after the ad.
      if (!this.isAd()) {
         this.playbackService.seek(time);
      }
   }

   @Override
   public void setAudio(String trackId) {
      this.audioService.setAudio(trackId);
   }

   @Override
   public void setAudioQuality(String qualityId) {
      this.audioQualityService.setAudioQuality(qualityId);
   }

   @Override
   public void setSubtitle(String trackId) {
      this.subtitleService.setSubtitle(trackId);
   }

   @Override
   public void setVideoQuality(String qualityId) {
      this.videoQualityService.setVideoQuality(qualityId);
   }

   @Override
   public void setVolume(int volume) {
      // Written to both sides like mute, so the level carries over across ad breaks.
      this.playbackService.setVolume(volume);
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.setVolume(volume);
      }
   }

   @Override
   public void skipAd() {
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.skipAd();
      }
   }

   @Override
   public void timeShift(double offset) {
      // Unlike seek, this is forwarded even while an ad is showing.
      this.playbackService.timeShift(offset);
   }

   @Override
   public void unmute() {
      // Mirrors mute, undoing it on both the content and the ad side.
      this.playbackService.unmute();
      AdPlayer adPlayer = this.adPlayer;
      if (adPlayer != null) {
         adPlayer.unmute();
      }
   }
}
