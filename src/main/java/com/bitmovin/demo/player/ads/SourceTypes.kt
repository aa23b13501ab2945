package com.bitmovin.demo.player.ads

import com.bitmovin.player.api.source.SourceType

/**
 * Maps a position in R.array.stream_types_array to a source type. Position 0 ("Auto detect") and
 * any unknown position give null, which means the type is detected from the URL.
 */
fun Int.toSourceType(): SourceType? = when (this) {
    1 -> SourceType.Dash
    2 -> SourceType.Hls
    3 -> SourceType.Smooth
    4 -> SourceType.Progressive
    else -> null
}
