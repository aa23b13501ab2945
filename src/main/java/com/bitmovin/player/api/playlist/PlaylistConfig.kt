/*
 * Groups the sources to play with playlist-wide options, which default to PlaylistOptions().
 */
package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

data class PlaylistConfig(
    val sources: List<Source>,
    val options: PlaylistOptions = PlaylistOptions()
)
