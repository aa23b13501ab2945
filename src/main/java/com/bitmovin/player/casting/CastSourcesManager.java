package com.bitmovin.player.casting;

import com.bitmovin.player.core.InternalSource;

/**
 * Tracks which source plays on the cast receiver.
 */
public interface CastSourcesManager {
    /**
     * @return the source playing on the receiver, or null when none is cast.
     */
    InternalSource getActiveSource();

    void setActiveSource(InternalSource internalSource);

    void destroy();
}
