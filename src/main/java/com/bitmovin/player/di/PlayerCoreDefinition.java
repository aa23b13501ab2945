package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.buffer.Preloadable;
import com.bitmovin.player.core.DefaultPlayer;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmDataHandler;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory;
import com.bitmovin.player.exoplayer.timing.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.quality2.VideoQualityProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Assembles DefaultPlayer from 23 collaborators. Only the player itself is built here; every
 * collaborator is taken from the scope.
 */
final class PlayerCoreDefinition extends n<DefaultPlayer> implements p<i.b.b.k.a, i.b.b.h.a, DefaultPlayer> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    PlayerCoreDefinition() {
        super(2);
    }

    /**
     * Lookups run in statement order, which is not the order of the constructor arguments.
     */
    @Override
    public final DefaultPlayer invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        Context context = (Context) scope.j(a0.b(Context.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) scope.j(a0.b(StoreRegistry.class), null, null);
        TypedEventEmitter typedEventEmitter = (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null);
        PlayerConfigService playerConfigService = (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null);
        DeficiencyReporting deficiencyReporting = (DeficiencyReporting) scope.j(a0.b(DeficiencyReporting.class), null, null);
        LatencyProvider latencyProvider = (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null);
        PlaybackService playbackService = (PlaybackService) scope.j(a0.b(PlaybackService.class), null, null);
        Preloadable preloadable = (Preloadable) scope.j(a0.b(Preloadable.class), null, null);
        SubtitleApi subtitleApi = (SubtitleApi) scope.j(a0.b(SubtitleApi.class), null, null);
        AudioService audioService = (AudioService) scope.j(a0.b(AudioService.class), null, null);
        VideoQualityProvider videoQualityProvider = (VideoQualityProvider) scope.j(a0.b(VideoQualityProvider.class), null, null);
        AudioQualityProvider audioQualityProvider = (AudioQualityProvider) scope.j(a0.b(AudioQualityProvider.class), null, null);
        // AdPlayer alone is fetched with m rather than j. Keep that difference when editing this
        // line, because it is the only lookup that varies.
        AdPlayer adPlayer = (AdPlayer) scope.m(a0.b(AdPlayer.class), null, null);
        VideoFrameRateProvider videoFrameRateProvider = (VideoFrameRateProvider) scope.j(a0.b(VideoFrameRateProvider.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.j(a0.b(LowLatencyApi.class), null, null);
        VrApi vrApi = (VrApi) scope.j(a0.b(VrApi.class), null, null);
        PlaylistApi playlistApi = (PlaylistApi) scope.j(a0.b(PlaylistApi.class), null, null);
        PlayerEventConfig playerEventConfig = (PlayerEventConfig) scope.j(a0.b(PlayerEventConfig.class), null, null);
        SlidingBandwidthMeter slidingBandwidthMeter = (SlidingBandwidthMeter) scope.j(a0.b(SlidingBandwidthMeter.class), null, null);
        BitmovinMediaSourceFactory bitmovinMediaSourceFactory = (BitmovinMediaSourceFactory) scope.j(a0.b(BitmovinMediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmSessionManagerRegistry = (DrmSessionManagerRegistry) scope.j(a0.b(DrmSessionManagerRegistry.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null);
        // DrmDataHandler is looked up last, after ExoPlayerWrapper, yet it is passed fourteenth,
        // right after adPlayer.
        DrmDataHandler drmDataHandler = (DrmDataHandler) scope.j(a0.b(DrmDataHandler.class), null, null);
        // Each local maps onto exactly one of the 23 constructor positions. To add a collaborator,
        // add both its lookup and its argument, at the position the DefaultPlayer constructor
        // declares.
        return new DefaultPlayer(context, storeRegistry, typedEventEmitter, playerConfigService, deficiencyReporting, latencyProvider, playbackService, preloadable, subtitleApi, audioService, videoQualityProvider, audioQualityProvider, adPlayer, drmDataHandler, videoFrameRateProvider, lowLatencyApi, vrApi, playlistApi, playerEventConfig, slidingBandwidthMeter, bitmovinMediaSourceFactory, drmSessionManagerRegistry, exoPlayerWrapper);
    }
}
