/*
 * Provides the RemoteScope PlaylistApi as a ServiceSourceProvider over the RemoteScope
 * PlaybackService and the config service; CastModuleConfig also binds it to CastRouteSelector.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.source.ServiceSourceProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class PlaylistApiFactory extends kotlin.jvm.internal.Lambda<PlaylistApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaylistApi> {
    public static final PlaylistApiFactory INSTANCE = new PlaylistApiFactory();

    PlaylistApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaylistApi invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        ScopeQualifier.RemoteScope playbackQualifier = ScopeQualifier.RemoteScope.INSTANCE;
        // If the playback service does not exist yet, this lookup runs CastPlayerFactory, which
        // links the latency provider and starts the player before the playlist provider is built.
        Object resolvedPlaybackService = $this$single.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), playbackQualifier, null);
        PlaybackService playbackService = (PlaybackService) resolvedPlaybackService;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        // No start call follows; both the PlaylistApi and CastRouteSelector lookups return this
        // one instance.
        return new ServiceSourceProvider(playbackService, configService);
    }
}
