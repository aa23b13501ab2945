/*
 * Assembles DefaultPlayer from twenty-three values pulled out of a Koin scope. Each dependency is
 * first resolved into a local and then passed to the constructor, so resolution follows the order
 * of the statements, not of the constructor's parameters. Every lookup but one is mandatory and
 * throws if its type is not registered; the ad player alone is optional. Nothing is started here,
 * unlike several neighbouring definitions that call start before returning.
 */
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
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.quality2.VideoQualityProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerCoreDefinition extends Lambda<DefaultPlayer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DefaultPlayer> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    PlayerCoreDefinition() {
        super(2);
    }

    @Override
    public final DefaultPlayer invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both checks only reject null arguments from Koin; no definition parameters are read, so
        // the player is shaped entirely by what the scope holds.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // First lookup; if the scope has no Context, construction stops here before any later
        // lookup runs.
        Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
        TypedEventEmitter typedEventEmitter = (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        PlayerConfigService playerConfigService = (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        DeficiencyReporting deficiencyReporting = (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null);
        LatencyProvider latencyProvider = (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null);
        // PlaybackService is taken from the same scope that PlaylistApiDefinition and
        // SourceManagerDefinition use for theirs.
        PlaybackService playbackService = (PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null);
        Preloadable preloadable = (Preloadable) scope.get(Reflection.getOrCreateKotlinClass(Preloadable.class), null, null);
        SubtitleApi subtitleApi = (SubtitleApi) scope.get(Reflection.getOrCreateKotlinClass(SubtitleApi.class), null, null);
        AudioService audioService = (AudioService) scope.get(Reflection.getOrCreateKotlinClass(AudioService.class), null, null);
        VideoQualityProvider videoQualityProvider = (VideoQualityProvider) scope.get(Reflection.getOrCreateKotlinClass(VideoQualityProvider.class), null, null);
        AudioQualityProvider audioQualityProvider = (AudioQualityProvider) scope.get(Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), null, null);
        // The only optional lookup: getOrNull gives null when no AdPlayer is registered, and
        // DefaultPlayer then receives null in that slot. When AdPlayer is backed by
        // SourceManagerDefinition, this call creates and starts AdController2.
        AdPlayer adPlayer = (AdPlayer) scope.getOrNull(Reflection.getOrCreateKotlinClass(AdPlayer.class), null, null);
        VideoFrameRateProvider videoFrameRateProvider = (VideoFrameRateProvider) scope.get(Reflection.getOrCreateKotlinClass(VideoFrameRateProvider.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.get(Reflection.getOrCreateKotlinClass(LowLatencyApi.class), null, null);
        // When VrApi is backed by VrApiDefinition, this lookup goes on to resolve VrRenderer2,
        // which can start the VR controller as a side effect of building the player.
        VrApi vrApi = (VrApi) scope.get(Reflection.getOrCreateKotlinClass(VrApi.class), null, null);
        PlaylistApi playlistApi = (PlaylistApi) scope.get(Reflection.getOrCreateKotlinClass(PlaylistApi.class), null, null);
        // PlayerEventConfig in turn resolves the track selection factory, so that registration is
        // needed as well.
        PlayerEventConfig playerEventConfig = (PlayerEventConfig) scope.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null);
        SlidingBandwidthMeter slidingBandwidthMeter = (SlidingBandwidthMeter) scope.get(Reflection.getOrCreateKotlinClass(SlidingBandwidthMeter.class), null, null);
        BitmovinMediaSourceFactory bitmovinMediaSourceFactory = (BitmovinMediaSourceFactory) scope.get(Reflection.getOrCreateKotlinClass(BitmovinMediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmSessionManagerRegistry = (DrmSessionManagerRegistry) scope.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null);
        // ExoPlayerWrapper is resolved before DrmDataHandler, so a DrmDataHandler built by
        // SourceLoaderDefinition finds the wrapper already made when both are singles in this
        // scope.
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        // Resolved last but passed fourteenth; reorder lookups only with care, because a lazily
        // created single is built, and possibly started, at its first lookup.
        DrmDataHandler drmDataHandler = (DrmDataHandler) scope.get(Reflection.getOrCreateKotlinClass(DrmDataHandler.class), null, null);
        // Argument order follows the constructor, not the lookups above: adPlayer is followed by
        // drmDataHandler and then videoFrameRateProvider.
        return new DefaultPlayer(context, storeRegistry, typedEventEmitter, playerConfigService, deficiencyReporting, latencyProvider, playbackService, preloadable, subtitleApi, audioService, videoQualityProvider, audioQualityProvider, adPlayer, drmDataHandler, videoFrameRateProvider, lowLatencyApi, vrApi, playlistApi, playerEventConfig, slidingBandwidthMeter, bitmovinMediaSourceFactory, drmSessionManagerRegistry, exoPlayerWrapper);
    }
}
