package com.bitmovin.player.exoplayer

import android.content.Context
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import c.b.b.b.a2.e0
import c.b.b.b.a2.h0
import c.b.b.b.b1
import c.b.b.b.b2.l
import c.b.b.b.c2.k
import c.b.b.b.k1
import c.b.b.b.m0
import c.b.b.b.n1
import c.b.b.b.q0
import c.b.b.b.q1.c_2
import c.b.b.b.y1.b_2
import c.b.b.b.y1.g_2
import c.b.b.b.z0
import com.bitmovin.player.preprocess.SlidingBandwidthMeter
import com.bitmovin.player.metadata.MetadataListener
import com.bitmovin.player.video.render.CustomRenderersFactory
import com.bitmovin.player.exoplayer.trackselection.ExoPlayerTrackSelector
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.ComponentFactoryProvider
import com.google.android.exoplayer2.video.s
import kotlinx.coroutines.runBlocking

internal class DefaultBitmovinExoPlayer(
    context: Context,
    private val mainHandler: Handler,
    trackSelector: ExoPlayerTrackSelector,
    private var loadControl: ExoPlayerLoadControl,
    bandwidthMeter: SlidingBandwidthMeter,
    shouldEmitAllPendingMetadataOnStreamEnd: () -> Boolean,
    shouldApplyTtmlRegionWorkaround: () -> Boolean
) : ExoPlayerWrapper {
    private val dependencyCreator: ComponentFactory = ComponentFactoryProvider.createComponentFactory()

    private var surface: Surface? = null
    private var surfaceHolder: SurfaceHolder? = null

    /**
     * The dispatcher running on the application looper of the ExoPlayer.
     */
    private val appThreadDispatcher by lazy {
        val exoPlayerThread = simpleExoPlayer.e0()
        dependencyCreator.createHandlerScope(exoPlayerThread, "ExoPlayer app thread dispatcher")
    }

    private var released = false

    /**
     * Listener collections are read-only sets that get replaced on every add or remove. Callbacks
     * iterating them see a fixed snapshot, and a duplicate add leaves the set unchanged.
     */
    private var analyticsListeners: Set<c_2> = setOf()
    private var audioListeners: Set<l> = setOf()
    private var videoListeners: Set<s> = setOf()
    private var metadataOutputs: Set<g_2> = setOf()
    private var mediaSourceEventListeners: Set<h0> = setOf()
    private var playerListeners: Set<b1.a> = setOf()
    private var renderFrameCallbacks: Set<() -> Unit> = setOf()

    private val mediaSources: MutableList<e0> = mutableListOf()

    /**
     * Only outputs that also implement MetadataListener receive timed metadata. Other registered
     * outputs are skipped here.
     */
    private val metadataCallback = { metadata: b_2, playerTime: Double ->
        metadataOutputs.forEach {
            (it as? MetadataListener)?.onTimedMetadata(metadata, playerTime)
        }
    }

    private val frameRenderedCallback = {
        renderFrameCallbacks.forEach { it() }
    }

    private val renderersFactory = CustomRenderersFactory(
        context,
        metadataCallback,
        frameRenderedCallback,
        shouldEmitAllPendingMetadataOnStreamEnd,
        shouldApplyTtmlRegionWorkaround
    )

    private val simpleExoPlayer = dependencyCreator.createSimpleExoPlayer(context, renderersFactory)
        .y(trackSelector)
        .x(loadControl)
        .w(bandwidthMeter)
        .v(false)
        .z(false)
        .u()

    /**
     * playbackParameters and playWhenReady have no backing fields, so assigning them here goes
     * straight through runOnAppThread to the player.
     */
    init {
        addPlayerListeners()
        surface?.let {
            runOnAppThread { simpleExoPlayer.J0(it) }
        } ?: surfaceHolder?.let {
            runOnAppThread { simpleExoPlayer.K0(it) }
        }
        playbackParameters = z0.a
        setVolume(1f)
        playWhenReady = false
        setTrackSelectionParameters(k1.e)
    }

    override fun getRendererType(trackType: Int) = runOnAppThread {
        simpleExoPlayer.o0(trackType)
    }

    override fun prepare() = runOnAppThread { simpleExoPlayer.b0() }

    /**
     * Volume is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    override fun setVolume(volume: Float) = runOnAppThread { simpleExoPlayer.M0(volume.coerceIn(0f, 1f)) }

    override fun seekToWindow(windowIndex: Int, positionMs: Long) = runOnAppThread {
        simpleExoPlayer.c(windowIndex, positionMs)
    }

    override fun seekTo(positionMs: Long) = runOnAppThread { simpleExoPlayer.p(positionMs) }

    /**
     * Only one video target is remembered at a time, so setting a surface forgets any surface
     * holder.
     */
    override fun setSurface(surface: Surface?) {
        this.surface = surface
        this.surfaceHolder = null
        runOnAppThread { simpleExoPlayer.J0(surface) }
    }

    /**
     * Setting a surface holder forgets any plain surface.
     */
    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        this.surfaceHolder = surfaceHolder
        this.surface = null
        runOnAppThread { simpleExoPlayer.K0(surfaceHolder) }
    }

    /**
     * This does nothing after release and ignores null. The listener is attached to the media
     * sources already set and kept for sources set later.
     */
    override fun addMediaSourceEventListener(listener: h0?) {
        if (released) return
        listener?.let {
            mediaSourceEventListeners = mediaSourceEventListeners + it
            mediaSources.forEach { mediaSource ->
                mediaSource.addEventListener(mainHandler, it)
            }
        }
    }

    /**
     * This does nothing after release and ignores null. The listener is stored so it can be
     * detached again on release.
     */
    override fun addPlayerListener(listener: b1.a?) {
        if (released) return
        listener?.let {
            playerListeners = playerListeners + it
            simpleExoPlayer.X(it)
        }
    }

    override fun addAudioListener(listener: l?) {
        if (released) return
        listener?.let {
            audioListeners = audioListeners + it
            simpleExoPlayer.Z(it)
        }
    }

    override fun setTrackSelectionParameters(value: k1) {
        runOnAppThread { simpleExoPlayer.G0(value) }
    }

    override fun addAnalyticsListener(listener: c_2?) {
        if (released) return
        listener?.let {
            analyticsListeners = analyticsListeners + it
            simpleExoPlayer.W(it)
        }
    }

    override fun addMetadataOutput(output: g_2?) {
        if (released) return
        output?.let {
            metadataOutputs = metadataOutputs + it
            simpleExoPlayer.Y(it)
        }
    }

    override var playbackParameters: z0
        get() { return runOnAppThread { simpleExoPlayer.l0() } }
        set(playbackParameters) { runOnAppThread { simpleExoPlayer.F0(playbackParameters) } }

    override fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks + onRenderFrameBlock
    }

    /**
     * Listeners are attached to the new sources before the player receives them, so events from
     * the first load reach every registered listener.
     */
    override fun setMediaSources(mediaSourceList: List<e0>, reset: Boolean) = runOnAppThread {
        this.mediaSources.clear()
        this.mediaSources.addAll(mediaSourceList)

        attachMediaSourceListeners()
        simpleExoPlayer.H0(reset)
        simpleExoPlayer.D0(mediaSourceList)
        simpleExoPlayer.t0()
    }

    override var playWhenReady: Boolean
        get() { return runOnAppThread { simpleExoPlayer.j0() } }
        set(value) { runOnAppThread { simpleExoPlayer.E0(value) } }

    /**
     * Unlike the other getters, this is read on the calling thread and not dispatched to the app
     * thread.
     */
    override val videoFormat: m0?
        get() { return simpleExoPlayer.f0() }

    override val audioFormat: m0?
        get() { return simpleExoPlayer.p0() }

    /**
     * This detaches the listener from the current media sources only, and does nothing after
     * release.
     */
    override fun removeMediaSourceEventListener(listener: h0?) {
        if (released) return
        listener?.let {
            mediaSourceEventListeners = mediaSourceEventListeners - it
            mediaSources.forEach { mediaSource ->
                mediaSource.removeEventListener(it)
            }
        }
    }

    override fun removePlayerListener(listener: b1.a?) {
        if (released) return
        listener?.let {
            playerListeners = playerListeners - it
            simpleExoPlayer.w0(it)
        }
    }

    override fun removeAudioListener(listener: l?) {
        if (released) return
        listener?.let {
            audioListeners = audioListeners - it
            simpleExoPlayer.z0(it)
        }
    }

    override fun removeAnalyticsListener(listener: c_2?) {
        if (released) return
        listener?.let {
            analyticsListeners = analyticsListeners - it
            simpleExoPlayer.v0(it)
        }
    }

    override fun removeMetadataOutput(output: g_2?) {
        if (released) return
        output?.let {
            metadataOutputs = metadataOutputs - it
            simpleExoPlayer.x0(it)
        }
    }

    /**
     * Unlike the listener sets, render frame callbacks are neither checked against released nor
     * cleared on release.
     */
    override fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks - onRenderFrameBlock
    }

    override val isPlaying: Boolean
        get() { return runOnAppThread { simpleExoPlayer.o() } }

    override val manifest: Any?
        get() { return runOnAppThread { simpleExoPlayer.m() } }

    override val currentPosition: Long
        get() { return runOnAppThread { simpleExoPlayer.g0() } }

    override val currentTrackGroups: q0?
        get() { return runOnAppThread { simpleExoPlayer.n() } }

    override val duration: Long
        get() { return runOnAppThread { simpleExoPlayer.i0() } }

    override val currentTimeline: n1
        get() { return runOnAppThread { simpleExoPlayer.j() } }

    override val currentWindowIndex: Int
        get() { return runOnAppThread { simpleExoPlayer.m0() } }

    override val bufferedPercentage: Int
        get() { return runOnAppThread { simpleExoPlayer.n0() } }

    override val playbackState: Int
        get() { return runOnAppThread { simpleExoPlayer.g() } }

    override val currentTrackSelections: k
        get() { return runOnAppThread { simpleExoPlayer.h0() } }

    override val bufferedPosition: Long
        get() { return runOnAppThread { simpleExoPlayer.k() } }

    /**
     * playWhenReady is also reset, so it reads false after stop.
     */
    override fun stop() = runOnAppThread {
        simpleExoPlayer.q()
        playWhenReady = false
    }

    /**
     * The flag is set first so any later add or remove call returns early.
     */
    override fun release() {
        released = true
        // This must run before clearListenerSets, because detaching walks the current sets. If the
        // sets were emptied first, nothing would be detached from the player or the media sources.
        releasePlayer()
        clearListenerSets()
    }

    /**
     * Dispatches to and runs [block] on the appropriate thread for ExoPlayer,
     * blocking the calling thread until [block] is complete.
     */
    private fun <T> runOnAppThread(block: () -> T): T {
        return runBlocking(appThreadDispatcher.l0()) {
            block.invoke()
        }
    }

    private fun addPlayerListeners() {
        analyticsListeners.forEach {
            simpleExoPlayer.W(it)
        }
        audioListeners.forEach {
            simpleExoPlayer.Z(it)
        }
        videoListeners.forEach {
            simpleExoPlayer.a0(it)
        }
        metadataOutputs.forEach {
            simpleExoPlayer.Y(it)
        }
        playerListeners.forEach {
            simpleExoPlayer.X(it)
        }
    }

    private fun attachMediaSourceListeners() {
        mediaSourceEventListeners.forEach { listener ->
            mediaSources.forEach {
                it.addEventListener(mainHandler, listener)
            }
        }
    }

    /**
     * renderFrameCallbacks and mediaSources are left as they are.
     */
    private fun clearListenerSets() {
        analyticsListeners = setOf()
        audioListeners = setOf()
        videoListeners = setOf()
        metadataOutputs = setOf()
        mediaSourceEventListeners = setOf()
        playerListeners = setOf()
    }

    private fun releasePlayer() {
        detachMediaSourceListeners()
        removePlayerListeners()
        runOnAppThread { simpleExoPlayer.u0() }
    }

    private fun removePlayerListeners() {
        analyticsListeners.forEach {
            simpleExoPlayer.v0(it)
        }

        audioListeners.forEach {
            simpleExoPlayer.z0(it)
        }

        videoListeners.forEach {
            simpleExoPlayer.A0(it)
        }

        metadataOutputs.forEach {
            simpleExoPlayer.x0(it)
        }

        playerListeners.forEach {
            simpleExoPlayer.w0(it)
        }
    }

    private fun detachMediaSourceListeners() {
        mediaSourceEventListeners.forEach { listener ->
            mediaSources.forEach {
                it.removeEventListener(listener)
            }
        }
    }
}
