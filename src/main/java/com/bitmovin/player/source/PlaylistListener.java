/*
 * Callback contract for player components that are told when the active source is replaced.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.PlayerComponent;

public interface PlaylistListener extends PlayerComponent
{
    void onSourceChanged(final Source oldSource, final Source newSource);
}
