/*
 * Lists the playlist's sources and seeks within them through whichever player the supplied
 * function returns when a seek is made. The sources are built from the playlist config held by the
 * config service, not read from the player. Seeks go to that player's playlist.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.PlayerApi;
import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlayerSourceProvider implements CastRouteSelector
{
    private final PlayerConfigService configService;
    /**
     * Called again on every seek rather than once, so a player that changes after construction is
     * still the one reached.
     */
    private final Function0<PlayerApi> playerProvider;
    
    public PlayerSourceProvider(final PlayerConfigService configService, final Function0<? extends PlayerApi> playerProvider) {
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(playerProvider, "getActiveOrTransitioningPlayer");
        this.configService = configService;
        this.playerProvider = (Function0<PlayerApi>) playerProvider;
    }
    
    @Override
    public List<Source> getSources() {
        // Read-only view, so callers cannot change the list built from the config.
        return java.util.Collections.unmodifiableList(PlayerFactory.getPlaylistSources(this.configService.getPlaylistConfig()));
    }
    
    @Override
    public void seek(final Source source, final double time) {
        Intrinsics.checkNotNullParameter(source, "source");
        final PlayerApi playerApi = this.playerProvider.invoke();
        // A seek is dropped without error when the function yields no player or that player has no
        // playlist.
        if (playerApi != null) {
            final PlaylistApi playlist = playerApi.getPlaylist();
            if (playlist != null) {
                playlist.seek(source, time);
            }
        }
    }
}
