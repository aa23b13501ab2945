package com.bitmovin.player.source;

import com.bitmovin.player.api.playlist.PlaylistApi;

/**
 * The playlist of a player: the sources of its playlist config, and seeking between them through
 * whichever player is currently active (local or cast).
 */
public interface CastRouteSelector extends PlaylistApi {
}
