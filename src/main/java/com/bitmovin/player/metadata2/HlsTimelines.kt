@file:JvmName("HlsTimelineExtensions")

package com.bitmovin.player.metadata2

import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.state.ScopedState
import com.bitmovin.player.state.StoreRegistry
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest

// Kotlin forms of the static helpers in HlsTimelineKt and PlaybackOffsetKt, for the Kotlin code of
// this package.

/**
 * See [HlsTimelineKt.getWindowStartUs]; without a window the start is [defaultWindowStartUs].
 */
internal fun Timeline.getWindowStartUs(windowIndex: Int, defaultWindowStartUs: Long = 0L): Long =
    HlsTimelineKt.getWindowStartUs(this, windowIndex, defaultWindowStartUs)

/**
 * See [HlsTimelineKt.getHlsManifest].
 */
internal fun Timeline.getHlsManifest(windowIndex: Int): HlsManifest? = HlsTimelineKt.getHlsManifest(this, windowIndex)

/**
 * See [HlsTimelineKt.offsetSegments].
 */
internal fun List<k>.offsetSegments(offset: Long): List<k> = HlsTimelineKt.offsetSegments(this, offset)

/**
 * See [HlsTimelineKt.collectNewMetadata]; adds the returned tags to [seenSegments].
 */
internal fun List<k>.collectNewMetadata(seenSegments: HashSet<k>): List<Metadata> =
    HlsTimelineKt.collectNewMetadata(this, seenSegments)

/**
 * See [PlaybackOffsetKt.getOffsetUs].
 */
internal fun getOffsetUs(exoPlayer: ExoPlayerWrapper): Long = PlaybackOffsetKt.getOffsetUs(exoPlayer)

/**
 * The state of type [T] registered under [id].
 */
internal inline fun <reified T : ScopedState<*>> StoreRegistry.get(id: String?): T = get(T::class, id)
