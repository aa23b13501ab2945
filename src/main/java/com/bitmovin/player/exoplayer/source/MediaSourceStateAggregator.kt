package com.bitmovin.player.exoplayer.source

import c.b.b.b.a2.c0
import c.b.b.b.a2.e0
import c.b.b.b.b1
import c.b.b.b.n1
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
    var released = false
        private set
    private var prepared = false

    private val scope: CoroutineScope = scopeProvider.createScope("SourceObserver")

    private val playerListener: b1.a = object : b1.a {
        override fun onTimelineChanged(timeline: n1, reason: Int) {
            // Once prepared or released, further timeline changes are ignored.
            if (!prepared && !released) {
                val window = TimelineHelper.getWindow(timeline, source.id)
                if (window != null) {
                    // onPrepared should only be called once.
                    prepared = !window.m
                    if (prepared) {
                        callOnPrepared()
                    }
                }
            }
        }
    }

    private fun callOnPrepared() {
        // Listener callbacks run in the scope, not inside the player callback.
        scope.launch { sourceStateListener.onPrepared() }
    }

    init {
        // Registered at construction and removed only when the source is released.
        exoPlayer.addListener(playerListener)
    }

    override fun onSourcePrepare(mediaSource: e0) {
        scope.launch { sourceStateListener.onSourcePrepared() }
    }

    override fun onSourceReleased(mediaSource: e0) {
        // Set before the listener is removed, so a timeline change still in flight is ignored by
        // the check in onTimelineChanged.
        released = true
        prepared = false
        exoPlayer.removeListener(playerListener)
        scope.launch { sourceStateListener.onReleased() }
    }

    override fun onSourceTimelineChanged(mediaSource: e0, timeline: n1) {
        // intentionally left blank
    }

    override fun onPeriodReleased(mediaPeriod: c0) {
        // intentionally left blank
    }
}
