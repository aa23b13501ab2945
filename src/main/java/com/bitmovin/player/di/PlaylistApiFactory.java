package com.bitmovin.player.di;

import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.source.ServiceSourceProvider;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the ServiceSourceProvider registered as PlaylistApi under PlaybackQualifier.
 * CastModuleConfig also attaches InternalPlaylistApi to this same definition.
 */
final class PlaylistApiFactory extends e.y.d.n<PlaylistApi> implements p<i.b.b.k.a, i.b.b.h.a, PlaylistApi> {
    public static final PlaylistApiFactory INSTANCE = new PlaylistApiFactory();

    PlaylistApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaylistApi invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Qualifiers.PlaybackQualifier playbackQualifier = Qualifiers.PlaybackQualifier.INSTANCE;
        // Resolving the PlaybackQualifier service runs CastPlayerFactory, which wires the latency
        // provider and starts the service.
        Object resolvedPlaybackService = $this$single.j(a0.b(PlaybackService.class), playbackQualifier, null);
        PlaybackService playbackService = (PlaybackService) resolvedPlaybackService;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        return new ServiceSourceProvider(playbackService, configService);
    }
}
