/*
 * Lists the playlist's sources from the config service and sends seeks to a playback service
 * rather than to a player instance.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ServiceSourceProvider implements CastRouteSelector
{
    private final PlaybackService playbackService;
    private final PlayerConfigService configService;
    
    public ServiceSourceProvider(final PlaybackService playbackService, final PlayerConfigService configService) {
        Intrinsics.checkNotNullParameter(playbackService, "playbackService");
        Intrinsics.checkNotNullParameter(configService, "configService");
        this.playbackService = playbackService;
        this.configService = configService;
    }
    
    @Override
    public List<Source> getSources() {
        // Read-only view of the sources built from the current playlist config.
        return java.util.Collections.unmodifiableList(PlayerFactory.getPlaylistSources(this.configService.getPlaylistConfig()));
    }
    
    @Override
    public void seek(final Source source, final double time) {
        Intrinsics.checkNotNullParameter(source, "source");
        // The source must be an InternalSource or the cast throws ClassCastException; a null
        // source is rejected by the check above before the cast.
        this.playbackService.seek((InternalSource)source, time);
    }
}
