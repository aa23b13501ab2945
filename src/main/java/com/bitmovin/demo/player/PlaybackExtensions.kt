package com.bitmovin.demo.player

import com.bitmovin.demo.player.sample.model.PlaybackState
import com.bitmovin.demo.player.u.PlayerTheme

/**
 * The theme's CSS location, under the getter name used by the playback screen.
 */
fun PlayerTheme.getCssUrl(): String = cssUrl

/**
 * Whether playback was running when the state was saved.
 */
val PlaybackState.playing: Boolean
    get() = isPlaying
