package com.bitmovin.player.source;

import com.bitmovin.player.PlayerApi;
import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;

import e.y.c.a;
import e.y.d.m;

import java.util.List;

/**
 * Lists sources from the playlist config and seeks through whichever player the provider returns
 * at call time.
 */
public final class PlayerSourceProvider implements CastRouteSelector
{
    private final PlayerConfigService configService;
    private final a<PlayerApi> playerProvider;
    
    public PlayerSourceProvider(final PlayerConfigService configService, final a<? extends PlayerApi> playerProvider) {
        m.e(configService, "configService");
        m.e(playerProvider, "getActiveOrTransitioningPlayer");
        this.configService = configService;
        this.playerProvider = (a<PlayerApi>) playerProvider;
    }
    
    @Override
    public List<InternalSource> getSources() {
        return PlayerFactory.getPlaylistSources(this.configService.getPlaylistConfig());
    }
    
    @Override
    public void seek(final Source source, final double time) {
        m.e(source, "source");
        // The provider may return null. Then seek does nothing, and the same holds when that
        // player has no playlist.
        final PlayerApi playerApi = this.playerProvider.invoke();
        if (playerApi != null) {
            final PlaylistApi playlist = playerApi.getPlaylist();
            if (playlist != null) {
                playlist.seek(source, time);
            }
        }
    }
}
