/*
 * Exposes the player API for playback on a cast receiver by forwarding almost every call to a
 * service injected at construction: playback, time, subtitles, audio, video and audio quality, low
 * latency, VR and playlist. Loading goes through CastMediaLoader with the session taken from the
 * CastContext. The casting and connecting state is read from the AppStateReducer in the shared
 * store, not from the CastContext. The constructor registers the session listener with the cast
 * session manager, and destroy removes it, so each instance must be destroyed once it is no longer
 * used.
 */
package com.bitmovin.player.core;

import android.os.Handler;

import com.bitmovin.player.PlayerApi;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastSessionListener2;
import com.bitmovin.player.casting.CastUtilsKt;
import com.bitmovin.player.core.state.ConnectionState;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;

import kotlin.jvm.internal.Reflection;

/**
 * The player on the cast receiver: every call goes to the remote services of the cast scope
 * (playback, time, tracks and qualities). The cast session's state is followed through the
 * session listener, which it registers with the cast context for its lifetime.
 */
public final class CastingPlayer implements PlayerApi {
    private final StoreRegistry store;
    private final Handler mainHandler;
    private final CastContext castContext;
    private final CastMessagingService castMessagingService;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final LatencyProvider timeService;
    private final PlaybackService playbackService;
    private final SubtitleApi subtitleService;
    private final AudioService audioService;
    private final VideoQualityProvider videoQualityService;
    private final AudioQualityProvider audioQualityService;
    private final LowLatencyApi lowLatencyApi;
    private final VrApi vr;
    private final PlaylistApi playlistApi;
    private final CastMediaLoader castMediaLoader;
    /**
     * Added to the session manager in the constructor and removed in destroy; the same instance
     * must be used for both calls.
     */
    private final CastSessionListener2 sessionListener;

    public CastingPlayer(StoreRegistry store, Handler mainHandler, CastContext castContext,
            CastMessagingService castMessagingService, TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            PlayerConfigService configService, LatencyProvider timeService, PlaybackService playbackService,
            SubtitleApi subtitleService, AudioService audioService, VideoQualityProvider videoQualityService,
            AudioQualityProvider audioQualityService, LowLatencyApi lowLatencyApi, VrApi vrApi,
            PlaylistApi playlistApi, CastMediaLoader castMediaLoader, CastSessionListener2 sessionListener) {
        this.store = store;
        this.mainHandler = mainHandler;
        this.castContext = castContext;
        this.castMessagingService = castMessagingService;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.subtitleService = subtitleService;
        this.audioService = audioService;
        this.videoQualityService = videoQualityService;
        this.audioQualityService = audioQualityService;
        this.lowLatencyApi = lowLatencyApi;
        this.vr = vrApi;
        this.playlistApi = playlistApi;
        this.castMediaLoader = castMediaLoader;
        this.sessionListener = sessionListener;
        // Registration happens during construction, so the listener starts receiving session
        // callbacks before any other method of this player is called.
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }

    private ConnectionState getRemoteConnection() {
        // Casting and connecting are read from the store's remote connection value, which other
        // code sets (for example, to Connected when a session connects), rather than by asking the
        // CastContext.
        return ((AppStateReducer) store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), null)).getRemoteConnection().getValue();
    }

    /**
     * A session is connected to a receiver.
     */
    public boolean isCasting() {
        // Returns false while the connection is still Connecting, so load skips sending to the
        // receiver during that phase.
        return getRemoteConnection() == ConnectionState.Connected;
    }

    /**
     * A session to a receiver is being started.
     */
    public boolean isConnecting() {
        return getRemoteConnection() == ConnectionState.Connecting;
    }

    /**
     * At least one cast device is available.
     */
    public boolean isCastAvailable() {
        // Any cast state other than NO_DEVICES_AVAILABLE counts, so this is true while not
        // connected, connecting or connected, as long as a device is found.
        return castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * Loads the current playlist on the connected receiver, from the start of its first source.
     * Without a connected session nothing happens; the playlist is then cast once a session starts.
     */
    public void castVideo() {
        // Always asks the receiver to autoplay, unlike load, which uses the player config's
        // autoplay setting.
        loadOnReceiver(configService.getPlaylistConfig(), true);
    }

    /**
     * Ends the cast session, and with it playback on the receiver.
     */
    public void castStop() {
        castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * While casting, the receiver loads the same playlist at once; otherwise it is loaded when a
     * session starts.
     */
    public void load(PlaylistConfig playlistConfig) {
        // When not casting, nothing is sent to the receiver here.
        if (isCasting()) {
            loadOnReceiver(playlistConfig, configService.getPlayerConfig().getPlaybackConfig().isAutoplayEnabled());
        }
    }

    private void loadOnReceiver(PlaylistConfig playlistConfig, boolean autoplay) {
        CastSession castSession = CastUtilsKt.getConnectedCastSession(castContext);
        // Without a connected session, or with a playlist that has no sources, the call returns
        // without contacting the receiver.
        if (castSession == null || playlistConfig.getSources().isEmpty()) {
            return;
        }
        // Sends the whole playlist as a media queue with the remote control config, and passes the
        // local playback speed so the receiver starts at the same speed.
        castMediaLoader.loadMediaQueue(castSession, playlistConfig, configService.getPlayerConfig().getRemoteControlConfig(),
                autoplay, playbackService.getPlaybackSpeed(), 0, null, true);
    }

    /**
     * Stops playback on the receiver, which keeps the session.
     */
    public void unload() {
        // Returns null when there is no session, in which case unload does nothing.
        RemoteMediaClient remoteMediaClient = CastUtilsKt.getRemoteMediaClient(castContext);
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Stops following the cast session. The remote services are stopped by their owner.
     */
    public void destroy() {
        // Only the session listener is unregistered; the services passed to the constructor are
        // left untouched.
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    public void removeSubtitle(String trackId) {
        // Forwarded to the subtitle service, like setSubtitle, rather than sent as a direct
        // message.
        subtitleService.removeSubtitle(trackId);
    }

    /**
     * Sent to the receiver, which applies it to its quality selection.
     */
    public void setMaxSelectableVideoBitrate(int bitrate) {
        // Sent as a named message through the messaging service, unlike most setters here, which
        // go through a service of the cast scope.
        castMessagingService.sendMessage("setMaxSelectableVideoBitrate", bitrate);
    }

    public void setPlaybackSpeed(float speed) {
        // The speed set here is the one that loadOnReceiver later reads from the same service and
        // passes with each new queue.
        playbackService.setPlaybackSpeed(speed);
    }

    public VrApi getVr() {
        return vr;
    }

    public boolean isLive() {
        return playbackService.isLive();
    }

    @Override
    public double getTimeShift() {
        // Both time shift values come from the latency provider, as do current time and duration.
        return timeService.getTimeShift();
    }

    @Override
    public double getMaxTimeShift() {
        return timeService.getMaxTimeShift();
    }

    @Override
    public LowLatencyApi getLowLatency() {
        return lowLatencyApi;
    }

    /**
     * The frame rate of the quality the receiver plays, 0 while none is known.
     */
    @Override
    public float getCurrentVideoFrameRate() {
        // The quality the receiver actually plays, which can differ from the selected one returned
        // by getVideoQuality.
        VideoQuality playbackVideoData = videoQualityService.getPlaybackVideoData();
        // A null playback quality gives 0.0 instead of a null dereference.
        return playbackVideoData == null ? 0.0f : playbackVideoData.getFrameRate();
    }

    @Override
    public int getDroppedVideoFrames() {
        return playbackService.getDroppedVideoFrames();
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackService.getPlaybackSpeed();
    }

    @Override
    public void seek(double time) {
        // Seek and time shift are both delegated to the playback service; this class does no range
        // checks.
        playbackService.seek(time);
    }

    @Override
    public void timeShift(double offset) {
        playbackService.timeShift(offset);
    }

    @Override
    public void play() {
        playbackService.play();
    }

    @Override
    public void pause() {
        playbackService.pause();
    }

    @Override
    public double getCurrentTime() {
        return timeService.getCurrentTime();
    }

    @Override
    public double getDuration() {
        return timeService.getDuration();
    }

    @Override
    public void mute() {
        playbackService.mute();
    }

    @Override
    public void unmute() {
        playbackService.unmute();
    }

    @Override
    public boolean isMuted() {
        return playbackService.isMuted();
    }

    @Override
    public void setVolume(int volume) {
        playbackService.setVolume(volume);
    }

    @Override
    public int getVolume() {
        return playbackService.getVolume();
    }

    @Override
    public void setAudio(String trackId) {
        // Track and quality ids are passed through unchecked; the audio and quality services
        // decide what an unknown id does.
        audioService.setAudio(trackId);
    }

    @Override
    public AudioTrack getAudio() {
        return audioService.getAudio();
    }

    @Override
    public List<AudioTrack> getAvailableAudio() {
        return audioService.getAvailableAudio();
    }

    @Override
    public void setAudioQuality(String qualityId) {
        audioQualityService.setAudioQuality(qualityId);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return audioQualityService.getAudioQuality();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return audioQualityService.getPlaybackAudioData();
    }

    @Override
    public List<AudioQuality> getAvailableAudioQualities() {
        return audioQualityService.getAvailableAudioQualities();
    }

    @Override
    public void setVideoQuality(String qualityId) {
        videoQualityService.setVideoQuality(qualityId);
    }

    @Override
    public VideoQuality getVideoQuality() {
        return videoQualityService.getVideoQuality();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return videoQualityService.getPlaybackVideoData();
    }

    @Override
    public List<VideoQuality> getAvailableVideoQualities() {
        return videoQualityService.getAvailableVideoQualities();
    }

    @Override
    public void setSubtitle(String trackId) {
        subtitleService.setSubtitle(trackId);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return subtitleService.getSubtitle();
    }

    @Override
    public List<SubtitleTrack> getAvailableSubtitles() {
        return subtitleService.getAvailableSubtitles();
    }

    @Override
    public PlaylistApi getPlaylist() {
        return playlistApi;
    }

    @Override
    public boolean isPlaying() {
        return playbackService.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return playbackService.isPaused();
    }

    @Override
    public boolean isStalled() {
        return playbackService.isStalled();
    }

    /**
     * Ads are scheduled and played by the local player only, so the receiver never plays one of
     * them.
     */
    @Override
    public boolean isAd() {
        // A constant false keeps callers that check for ads from waiting on an ad break while
        // casting.
        return false;
    }

    /**
     * Ads are not scheduled on the receiver; the call is logged and dropped.
     */
    @Override
    public void scheduleAd(AdItem adItem) {
        // Only a warning is logged; the ad item is dropped and not queued for later.
        PlayerLog.getLogger().warn("Ads cannot be scheduled while casting");
    }

    @Override
    public void skipAd() {
        PlayerLog.getLogger().warn("Ads cannot be skipped while casting");
    }

    /**
     * The active source of the playlist, or null when none is active.
     */
    @Override
    public Source getSource() {
        // Walks the local playlist config, not the receiver's queue, and returns the first source
        // that reports itself active, so with several active sources the earliest one in playlist
        // order wins.
        for (Source source : configService.getPlaylistConfig().getSources()) {
            if (source.isActive()) {
                return source;
            }
        }
        // Returned both for an empty playlist and when no source is active.
        return null;
    }
}
