package com.bitmovin.player.core;

import java.util.List;

/**
 * Attaches the sources of a loaded playlist to the player and detaches them again.
 */
public interface SourceLoader extends PlayerComponent {
    void register(List<? extends InternalSource> sources);

    void unregister(List<? extends InternalSource> sources);
}
