/*
 * Turns SCTE tags from an HLS media playlist into metadata events and scheduled metadata for one
 * source. Each timeline goes through handleTimeline. Timelines come from the player listener, and
 * one is also read when the source's initial load completes. handleTimeline skips unloaded
 * sources, finds the source's window and keeps the first nonzero window start as timeOffset. When
 * the playlist differs from the last one, its tags are shifted by the window start's drift from
 * timeOffset. Newly seen tags are emitted as MetadataParsed events, and the whole schedule is
 * rebuilt. dispose removes the listener and cancels the scope.
 */
package com.bitmovin.player.metadata2

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.state.SourceStateStore
import com.bitmovin.player.state.StoreRegistry
import com.bitmovin.player.state.onInitialLoad
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.exoplayer.findWindowIndex
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.TimeScheduler
import com.bitmovin.player.util.media.MetadataConverter
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import kotlinx.coroutines.cancel

internal class ScteMetadataTranslator(
    private val sourceId: String,
    scopeProvider: CoroutineScopeProvider,
    private val store: StoreRegistry,
    private val eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    private val exoPlayer: ExoPlayerWrapper,
    private val metadataSchedule: TimeScheduler<MetadataHolder>,
) : PlaybackMetadataBinding {
    private var lastPlaylist: HlsMediaPlaylist? = null

    /**
     * Window start time as per the first timeline call.
     */
    private var timeOffset: Long = 0L

    /**
     * Lives as long as the translator and goes to every collectNewMetadata call, so tags from
     * earlier playlists stay known.
     */
    private val seenTags = HashSet<k>()

    private val scope = scopeProvider.createScope()

    private val playerListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            handleTimeline(timeline)
        }
    }

    init {
        // Runs in scope, which dispose cancels; the listener added below covers later timeline
        // changes.
        store.get<SourceStateStore>(sourceId).onInitialLoad(scope) {
            val timeline = exoPlayer.currentTimeline

            handleTimeline(timeline)
        }

        exoPlayer.addListener(playerListener)
    }

    private fun handleTimeline(timeline: Timeline) {
        if (isUnloaded()) return
        val windowIndex = timeline.findWindowIndex(this.sourceId) ?: return

        val periodTimeOffset = timeline.getWindowStartUs(windowIndex)
        // A window start of 0 leaves timeOffset unset, so the first nonzero start wins. For
        // example, a first start of 5_000_000 and a later one of 7_000_000 shift tags by
        // 2_000_000.
        if (timeOffset == 0L) {
            timeOffset = periodTimeOffset
        }

        val manifest = timeline.getHlsManifest(windowIndex)
        val playlist = manifest?.mediaPlaylist

        // Compared with equals, so null after null also returns; a playlist turning null only
        // resets lastPlaylist.
        if (lastPlaylist == playlist) {
            // No tags to be parsed. Exit.
            return
        }
        lastPlaylist = playlist

        playlist?.let { emitScteEvents(it, periodTimeOffset) }
    }

    private fun emitScteEvents(playlist: HlsMediaPlaylist, periodTimeOffset: Long) {
        val scteTags = HlsTimelineKt.getScteTags(playlist)

        val offsetTags = scteTags
            .offsetSegments(periodTimeOffset - timeOffset)

        offsetTags
            .collectNewMetadata(seenTags)
            .forEach {
                eventEmitter.emit(SourceEvent.MetadataParsed(it, "SCTE"))
            }

        offsetTags.scheduleScteMetadata(timeOffset)
    }

    private fun List<k>.scheduleScteMetadata(timeOffset: Long) {
        // Cleared first, so the schedule holds only the current playlist's tags.
        metadataSchedule.clear()

        forEach { tag ->
            val time = tag.b.plus(timeOffset)
            val metadata = MetadataConverter.convertScteMetadata(tag)

            metadataSchedule.add(time, MetadataHolder(metadata, "SCTE"))
        }
    }

    private fun isUnloaded() =
        store.get<SourceStateStore>(sourceId).loadingState.value == LoadingState.Unloaded

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
        scope.cancel()
    }
}
