/*
 * Turns media-source lifecycle callbacks and player timeline changes into calls on a
 * ReleaseListener, each launched on a coroutine scope owned by this aggregator. A player listener
 * is registered at construction. It reports onPrepared once, when the source's window in the
 * player's timeline stops being a placeholder. onSourceReleased marks the source released,
 * unregisters that listener and reports the release. After that, no further prepared report can
 * follow.
 */
package com.bitmovin.player.exoplayer.source

import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.bitmovin.player.core.InternalSource
import com.bitmovin.player.core.ReleaseListener
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.exoplayer.TimelineHelper
import com.bitmovin.player.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MediaSourceStateAggregator(
    scopeProvider: CoroutineScopeProvider,
    private val sourceStateListener: ReleaseListener,
    private val exoPlayer: ExoPlayerWrapper,
    private val source: InternalSource
) : MediaSourceLifecycleListener {
    /**
     * Set only by onSourceReleased and never cleared, so the timeline listener ignores every
     * change after release.
     */
    var released = false
        private set
    /**
     * Stays false while the window is missing or a placeholder; reset on release.
     */
    private var prepared = false

    private val scope: CoroutineScope = scopeProvider.createScope("SourceObserver")

    private val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!prepared && !released) {
                // A null window means the source is not in this timeline yet, so the check waits
                // for a later change.
                val window = TimelineHelper.getWindow(timeline, source.id)
                if (window != null) {
                    // onPrepared should only be called once.
                    prepared = !window.isPlaceholder
                    if (prepared) {
                        callOnPrepared()
                    }
                }
            }
        }
    }

    private fun callOnPrepared() {
        scope.launch { sourceStateListener.onPrepared() }
    }

    init {
        // Registered at construction so the first non-placeholder timeline is not missed; removed
        // again in onSourceReleased.
        exoPlayer.addListener(playerListener)
    }

    override fun onSourcePrepared(mediaSource: MediaSource) {
        scope.launch { sourceStateListener.onSourcePrepared() }
    }

    override fun onSourceReleased(mediaSource: MediaSource) {
        // Both flags are set before unregistering, so the timeline listener stays inert even if it
        // is still called.
        released = true
        prepared = false
        exoPlayer.removeListener(playerListener)
        scope.launch { sourceStateListener.onReleased() }
    }

    override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {
        // intentionally left blank
    }

    override fun onPeriodReleased(mediaPeriod: MediaPeriod) {
        // intentionally left blank
    }

    override fun onPeriodPrepared(mediaPeriod: MediaPeriod) {
        // intentionally left blank: preparation is read from the player's timeline
    }
}
