package com.bitmovin.demo.player.ads

import com.bitmovin.player.api.source.SourceConfig

/**
 * Kotlin entry points for the helpers in [PlaybackUtilsKt].
 */
fun formatTime(time: Int): String = PlaybackUtilsKt.formatTime(time)

/**
 * False for a null config, like [PlaybackUtilsKt.isVrContent].
 */
fun SourceConfig?.isVrContent(): Boolean = PlaybackUtilsKt.isVrContent(this)
