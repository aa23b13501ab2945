package com.bitmovin.player.di;

import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.source.ServiceSourceProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies PlaylistApi as a ServiceSourceProvider built from the playback service and the player
 * config service.
 */
final class PlaylistApiDefinition extends n<PlaylistApi> implements p<i.b.b.k.a, i.b.b.h.a, PlaylistApi> {
    public static final PlaylistApiDefinition INSTANCE = new PlaylistApiDefinition();

    PlaylistApiDefinition() {
        super(2);
    }

    @Override
    public final PlaylistApi invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The playback service comes first and the config service second, matching the
        // constructor.
        return new ServiceSourceProvider((PlaybackService) scope.j(a0.b(PlaybackService.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null));
    }
}
