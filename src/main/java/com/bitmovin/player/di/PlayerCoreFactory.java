package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastSessionListener2;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastingPlayer from the playback-scoped components. Resolving it pulls in the whole
 * PlaybackQualifier graph, starting each controller through its own factory.
 */
final class PlayerCoreFactory extends e.y.d.n<CastingPlayer> implements p<i.b.b.k.a, i.b.b.h.a, CastingPlayer> {
    public static final PlayerCoreFactory INSTANCE = new PlayerCoreFactory();

    PlayerCoreFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastingPlayer invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedStoreRegistry = $this$single.j(a0.b(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 castContext = (b_2) resolvedCastContext;
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Qualifiers.PlaybackQualifier playbackQualifier = Qualifiers.PlaybackQualifier.INSTANCE;
        // The latency provider is resolved before PlaybackService. Resolving PlaybackService runs
        // CastPlayerFactory, which sets the service on the PlaybackQualifier provider, so the
        // provider has been given a service by the time CastingPlayer is constructed.
        Object resolvedLatencyProvider = $this$single.j(a0.b(LatencyProvider.class), playbackQualifier, null);
        LatencyProvider latencyProvider = (LatencyProvider) resolvedLatencyProvider;
        Object resolvedPlaybackService = $this$single.j(a0.b(PlaybackService.class), playbackQualifier, null);
        PlaybackService playbackService = (PlaybackService) resolvedPlaybackService;
        // Subtitle, audio, video-quality and audio-quality components are each built and started
        // by their own factory before being passed in.
        Object resolvedSubtitleApi = $this$single.j(a0.b(SubtitleApi.class), playbackQualifier, null);
        SubtitleApi subtitleApi = (SubtitleApi) resolvedSubtitleApi;
        Object resolvedAudioService = $this$single.j(a0.b(AudioService.class), playbackQualifier, null);
        AudioService audioService = (AudioService) resolvedAudioService;
        Object resolvedVideoQualityProvider = $this$single.j(a0.b(VideoQualityProvider.class), playbackQualifier, null);
        VideoQualityProvider videoQualityProvider = (VideoQualityProvider) resolvedVideoQualityProvider;
        Object resolvedAudioQualityProvider = $this$single.j(a0.b(AudioQualityProvider.class), playbackQualifier, null);
        AudioQualityProvider audioQualityProvider = (AudioQualityProvider) resolvedAudioQualityProvider;
        // Resolved without a qualifier, unlike its neighbours; adding PlaybackQualifier would look
        // up a different definition.
        Object resolvedLowLatencyApi = $this$single.j(a0.b(LowLatencyApi.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) resolvedLowLatencyApi;
        // VrApi and PlaylistApi come from the PlaybackQualifier definitions in CastModuleConfig,
        // built by DefaultVrApiFactory and PlaylistApiFactory.
        Object resolvedVrApi = $this$single.j(a0.b(VrApi.class), playbackQualifier, null);
        VrApi vrApi = (VrApi) resolvedVrApi;
        Object resolvedMediaLoader = $this$single.j(a0.b(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        // The session listener resolves the store registry, emitter and messaging service through
        // the same unqualified definitions passed above.
        Object resolvedSessionListener = $this$single.j(a0.b(CastSessionListener2.class), null, null);
        CastSessionListener2 sessionListener = (CastSessionListener2) resolvedSessionListener;
        Object resolvedPlaylistApi = $this$single.j(a0.b(PlaylistApi.class), playbackQualifier, null);
        return new CastingPlayer(storeRegistry, handler, castContext, messagingService, eventEmitter, configService, latencyProvider, playbackService, subtitleApi, audioService, videoQualityProvider, audioQualityProvider, lowLatencyApi, vrApi, (PlaylistApi) resolvedPlaylistApi, mediaLoader, sessionListener);
    }
}
