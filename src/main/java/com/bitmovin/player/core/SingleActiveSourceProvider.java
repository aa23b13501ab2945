package com.bitmovin.player.core;

import com.bitmovin.player.api.source.Source;

/**
 * Reads the active source from the playlist that the player config service holds.
 */
public final class SingleActiveSourceProvider implements ActiveSourceProvider {
    private final PlayerConfigService configService;

    public SingleActiveSourceProvider(PlayerConfigService configService) {
        this.configService = configService;
    }

    /**
     * @throws IllegalStateException when no source of the loaded playlist is active.
     */
    @Override
    public InternalSource getSource() {
        for (Source source : configService.getPlaylistConfig().getSources()) {
            if (source.isActive()) {
                return (InternalSource) source;
            }
        }
        throw new IllegalStateException("No active source");
    }
}
