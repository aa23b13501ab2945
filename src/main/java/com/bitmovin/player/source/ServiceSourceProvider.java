package com.bitmovin.player.source;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;

import e.y.d.m;

import java.util.List;

/**
 * Same source list as PlayerSourceProvider, but seeks go through the playback service.
 */
public final class ServiceSourceProvider implements CastRouteSelector
{
    private final PlaybackService playbackService;
    private final PlayerConfigService configService;
    
    public ServiceSourceProvider(final PlaybackService playbackService, final PlayerConfigService configService) {
        m.e(playbackService, "playbackService");
        m.e(configService, "configService");
        this.playbackService = playbackService;
        this.configService = configService;
    }
    
    @Override
    public List<InternalSource> getSources() {
        return PlayerFactory.getPlaylistSources(this.configService.getPlaylistConfig());
    }
    
    @Override
    public void seek(final Source source, final double time) {
        m.e(source, "source");
        // The cast requires every Source passed in to be an InternalSource; any other
        // implementation throws ClassCastException.
        this.playbackService.seek((InternalSource)source, time);
    }
}
