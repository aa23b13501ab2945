/*
 * Assembles the CastingPlayer single from seventeen dependencies resolved out of the Koin scope
 * and passed positionally to its constructor. Eight are looked up with the RemoteScope qualifier
 * and the rest without one. The first resolution fans out through most of the cast factories, and
 * several of them start their objects as they go. By the time the constructor runs, the messaging
 * service, the latency adapter, the playback service, and the track and quality controllers are
 * already running.
 */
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
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class PlayerCoreFactory extends kotlin.jvm.internal.Lambda<CastingPlayer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastingPlayer> {
    public static final PlayerCoreFactory INSTANCE = new PlayerCoreFactory();

    PlayerCoreFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastingPlayer invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object resolvedStoreRegistry = $this$single.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedHandler = $this$single.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        Object resolvedCastContext = $this$single.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null);
        CastContext castContext = (CastContext) resolvedCastContext;
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        ScopeQualifier.RemoteScope playbackQualifier = ScopeQualifier.RemoteScope.INSTANCE;
        // LatencyProvider is resolved before PlaybackService. The next get then runs
        // CastPlayerFactory, which fetches this same single and calls setPlaybackService on it, so
        // the instance in latencyProvider is already linked when the constructor receives it.
        Object resolvedLatencyProvider = $this$single.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), playbackQualifier, null);
        LatencyProvider latencyProvider = (LatencyProvider) resolvedLatencyProvider;
        Object resolvedPlaybackService = $this$single.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), playbackQualifier, null);
        PlaybackService playbackService = (PlaybackService) resolvedPlaybackService;
        Object resolvedSubtitleApi = $this$single.get(Reflection.getOrCreateKotlinClass(SubtitleApi.class), playbackQualifier, null);
        SubtitleApi subtitleApi = (SubtitleApi) resolvedSubtitleApi;
        Object resolvedAudioService = $this$single.get(Reflection.getOrCreateKotlinClass(AudioService.class), playbackQualifier, null);
        AudioService audioService = (AudioService) resolvedAudioService;
        Object resolvedVideoQualityProvider = $this$single.get(Reflection.getOrCreateKotlinClass(VideoQualityProvider.class), playbackQualifier, null);
        VideoQualityProvider videoQualityProvider = (VideoQualityProvider) resolvedVideoQualityProvider;
        Object resolvedAudioQualityProvider = $this$single.get(Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), playbackQualifier, null);
        AudioQualityProvider audioQualityProvider = (AudioQualityProvider) resolvedAudioQualityProvider;
        // LowLatencyApi is unqualified and not declared in CastModuleConfig, so it comes from
        // whatever definition the container holds for that type.
        Object resolvedLowLatencyApi = $this$single.get(Reflection.getOrCreateKotlinClass(LowLatencyApi.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) resolvedLowLatencyApi;
        Object resolvedVrApi = $this$single.get(Reflection.getOrCreateKotlinClass(VrApi.class), playbackQualifier, null);
        VrApi vrApi = (VrApi) resolvedVrApi;
        Object resolvedMediaLoader = $this$single.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        // CastSessionListener2 injects CastMessagingService as well, so it is built against the
        // same instance resolved above.
        Object resolvedSessionListener = $this$single.get(Reflection.getOrCreateKotlinClass(CastSessionListener2.class), null, null);
        CastSessionListener2 sessionListener = (CastSessionListener2) resolvedSessionListener;
        // Resolving PlaylistApi runs PlaylistApiFactory, which reuses the PlaybackService single
        // already created above.
        Object resolvedPlaylistApi = $this$single.get(Reflection.getOrCreateKotlinClass(PlaylistApi.class), playbackQualifier, null);
        // Arguments are positional and must follow the CastingPlayer constructor; playlistApi is
        // passed before mediaLoader and sessionListener even though it is resolved last.
        return new CastingPlayer(storeRegistry, handler, castContext, messagingService, eventEmitter, configService, latencyProvider, playbackService, subtitleApi, audioService, videoQualityProvider, audioQualityProvider, lowLatencyApi, vrApi, (PlaylistApi) resolvedPlaylistApi, mediaLoader, sessionListener);
    }
}
