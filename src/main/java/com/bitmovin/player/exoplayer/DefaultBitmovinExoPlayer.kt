/*
 * Wraps an ExoPlayer built with custom renderers, the given track selector, load control and
 * bandwidth meter, and routes player calls through runOnAppThread so they run on the player's
 * application looper while the caller blocks. Listener registrations are kept in immutable sets
 * that are replaced on every change, so the wrapper can detach and drop them as a group on
 * release. Media source event listeners are also spread over the current media source list and
 * moved across when setMediaSources replaces that list. Metadata and frame-render events from the
 * renderers are forwarded to the registered metadata listeners and frame callbacks. After release,
 * the add and remove methods for player, analytics, text, metadata and media source listeners
 * return at once.
 */
package com.bitmovin.player.exoplayer

import android.content.Context
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.PlaybackParameters
import com.bitmovin.player.preprocess.SlidingBandwidthMeter
import com.bitmovin.player.metadata.MetadataListener
import com.bitmovin.player.video.render.CustomRenderersFactory
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.ComponentFactoryProvider
import com.google.android.exoplayer2.video.VideoListener
import kotlinx.coroutines.runBlocking

internal class DefaultBitmovinExoPlayer(
    context: Context,
    private val mainHandler: Handler,
    trackSelector: PlayerEventConfig,
    private var loadControl: PlayerContext,
    bandwidthMeter: SlidingBandwidthMeter,
    shouldEmitAllPendingMetadataOnStreamEnd: () -> Boolean,
    shouldApplyTtmlRegionWorkaround: () -> Boolean
) : ExoPlayerWrapper {
    /**
     * Supplies the ExoPlayer builder and the handler-backed dispatcher scope used below.
     */
    private val dependencyCreator: ComponentFactory = ComponentFactoryProvider.createComponentFactory()

    private var surface: Surface? = null
    private var surfaceHolder: SurfaceHolder? = null

    /**
     * The dispatcher running on the application looper of the ExoPlayer.
     */
    private val appThreadDispatcher by lazy {
        val exoPlayerThread = simpleExoPlayer.applicationLooper
        dependencyCreator.createHandlerScope(exoPlayerThread, "ExoPlayer app thread dispatcher")
    }

    private var released = false

    /**
     * Each set is replaced with a new set on every add or remove, never changed in place. A
     * forEach that is already running keeps iterating the set it started with. Adding the same
     * listener twice leaves a single entry in the set.
     */
    private var analyticsListeners: Set<AnalyticsListener> = setOf()
    private var audioListeners: Set<TextOutput> = setOf()
    private var videoListeners: Set<VideoListener> = setOf()
    private var metadataOutputs: Set<MetadataOutput> = setOf()
    private var mediaSourceEventListeners: Set<MediaSourceEventListener> = setOf()
    private var playerListeners: Set<Player.EventListener> = setOf()
    private var renderFrameCallbacks: Set<() -> Unit> = setOf()

    /**
     * Holds the sources last passed to setMediaSources, so media source listeners can be attached
     * to and removed from each of them.
     */
    private val mediaSources: MutableList<MediaSource> = mutableListOf()

    /**
     * Passed to the renderers and called with each timed metadata item. Only outputs that also
     * implement MetadataListener receive it, together with the player time. Other outputs get
     * nothing through this path.
     */
    private val metadataCallback = { metadata: Metadata, playerTime: Double ->
        metadataOutputs.forEach {
            (it as? MetadataListener)?.onTimedMetadata(metadata, playerTime)
        }
    }

    /**
     * Called by the renderers when a frame is rendered. It runs every callback in the set current
     * at that moment.
     */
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

    /**
     * setUseLazyPreparation(false) makes ExoPlayer prepare every source in the playlist up front
     * instead of only when playback reaches it.
     */
    private val simpleExoPlayer = dependencyCreator.createExoPlayerBuilder(context, renderersFactory)
        .setTrackSelector(trackSelector)
        .setLoadControl(loadControl)
        .setBandwidthMeter(bandwidthMeter)
        .setUseLazyPreparation(false)
        .build()

    /**
     * Puts the player in a known starting state: default speed and pitch, full volume, paused, and
     * default seek parameters.
     */
    init {
        addPlayerListeners()
        surface?.let {
            runOnAppThread { simpleExoPlayer.setVideoSurface(it) }
        } ?: surfaceHolder?.let {
            runOnAppThread { simpleExoPlayer.setVideoSurfaceHolder(it) }
        }
        runOnAppThread { simpleExoPlayer.setPlaybackParameters(PlaybackParameters.DEFAULT) }
        setVolume(1f)
        runOnAppThread { simpleExoPlayer.setPlayWhenReady(false) }
        // Despite its name, this call sets ExoPlayer's seek parameters.
        setTrackSelectionParameters(SeekParameters.DEFAULT)
    }

    override fun getRendererType(trackType: Int) = runOnAppThread {
        simpleExoPlayer.getRendererType(trackType)
    }

    /**
     * Without media sources (after stop) the player stays idle, instead of ending an empty
     * playlist.
     */
    override fun prepare() = runOnAppThread { if (simpleExoPlayer.mediaItemCount > 0) simpleExoPlayer.prepare() }

    /**
     * Clamps the volume to ExoPlayer's range. For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    override fun setVolume(volume: Float) = runOnAppThread { simpleExoPlayer.setVolume(volume.coerceIn(0f, 1f)) }

    override fun seekToWindow(windowIndex: Int, positionMs: Long) = runOnAppThread {
        simpleExoPlayer.seekTo(windowIndex, positionMs)
    }

    override fun seekTo(positionMs: Long) = runOnAppThread { simpleExoPlayer.seekTo(positionMs) }

    /**
     * Remembers only one video output. Setting a surface forgets any holder, and passing null
     * detaches the output from ExoPlayer.
     */
    override fun setSurface(surface: Surface?) {
        this.surface = surface
        this.surfaceHolder = null
        runOnAppThread { simpleExoPlayer.setVideoSurface(surface) }
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        this.surfaceHolder = surfaceHolder
        this.surface = null
        runOnAppThread { simpleExoPlayer.setVideoSurfaceHolder(surfaceHolder) }
    }

    /**
     * The listener is attached to every source already set and is also stored, so
     * attachMediaSourceListeners adds it to later sources. Events are delivered on mainHandler. A
     * null listener is ignored.
     */
    override fun addMediaSourceEventListener(listener: MediaSourceEventListener?) {
        if (released) return
        listener?.let {
            mediaSourceEventListeners = mediaSourceEventListeners + it
            mediaSources.forEach { mediaSource ->
                mediaSource.addEventListener(mainHandler, it)
            }
        }
    }

    /**
     * Stored so that release can remove it from ExoPlayer again.
     */
    override fun addPlayerListener(listener: Player.EventListener?) {
        if (released) return
        listener?.let {
            playerListeners = playerListeners + it
            simpleExoPlayer.addListener(it)
        }
    }

    override fun addAudioListener(listener: TextOutput?) {
        if (released) return
        listener?.let {
            audioListeners = audioListeners + it
            simpleExoPlayer.addTextOutput(it)
        }
    }

    override fun setTrackSelectionParameters(value: SeekParameters) {
        runOnAppThread { simpleExoPlayer.setSeekParameters(value) }
    }

    override fun addAnalyticsListener(listener: AnalyticsListener?) {
        if (released) return
        listener?.let {
            analyticsListeners = analyticsListeners + it
            simpleExoPlayer.addAnalyticsListener(it)
        }
    }

    override fun addMetadataOutput(output: MetadataOutput?) {
        if (released) return
        output?.let {
            metadataOutputs = metadataOutputs + it
            simpleExoPlayer.addMetadataOutput(it)
        }
    }

    override var playbackParameters: PlaybackParameters
        get() { return runOnAppThread { simpleExoPlayer.playbackParameters } }
        set(playbackParameters) { runOnAppThread { simpleExoPlayer.setPlaybackParameters(playbackParameters) } }

    /**
     * No released check applies here. The same lambda instance must be passed to
     * removeRenderFrameCallback, because the set removes only an equal element.
     */
    override fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks + onRenderFrameBlock
    }

    /**
     * Order matters: listeners are detached from the old sources before the list is replaced, or
     * those sources would keep them with no way to reach them later. The new sources then get
     * every stored listener before ExoPlayer receives them and prepares.
     */
    override fun setMediaSources(mediaSourceList: List<MediaSource>, reset: Boolean) = runOnAppThread {
        detachMediaSourceListeners()
        this.mediaSources.clear()
        this.mediaSources.addAll(mediaSourceList)

        attachMediaSourceListeners()
        simpleExoPlayer.setMediaSources(mediaSourceList, reset)
        simpleExoPlayer.prepare()
    }

    override var playWhenReady: Boolean
        get() { return runOnAppThread { simpleExoPlayer.playWhenReady } }
        set(value) { runOnAppThread { simpleExoPlayer.setPlayWhenReady(value) } }

    override val videoFormat: Format?
        get() { return simpleExoPlayer.videoFormat }

    override val audioFormat: Format?
        get() { return simpleExoPlayer.audioFormat }

    /**
     * Removes the listener from every current source, so later setMediaSources calls no longer
     * attach it.
     */
    override fun removeMediaSourceEventListener(listener: MediaSourceEventListener?) {
        if (released) return
        listener?.let {
            mediaSourceEventListeners = mediaSourceEventListeners - it
            mediaSources.forEach { mediaSource ->
                mediaSource.removeEventListener(it)
            }
        }
    }

    override fun removePlayerListener(listener: Player.EventListener?) {
        if (released) return
        listener?.let {
            playerListeners = playerListeners - it
            simpleExoPlayer.removeListener(it)
        }
    }

    override fun removeAudioListener(listener: TextOutput?) {
        if (released) return
        listener?.let {
            audioListeners = audioListeners - it
            simpleExoPlayer.removeTextOutput(it)
        }
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener?) {
        if (released) return
        listener?.let {
            analyticsListeners = analyticsListeners - it
            simpleExoPlayer.removeAnalyticsListener(it)
        }
    }

    override fun removeMetadataOutput(output: MetadataOutput?) {
        if (released) return
        output?.let {
            metadataOutputs = metadataOutputs - it
            simpleExoPlayer.removeMetadataOutput(it)
        }
    }

    /**
     * Takes effect from the next rendered frame, because the frame callback reads whichever set is
     * current at that moment.
     */
    override fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks - onRenderFrameBlock
    }

    /**
     * Each getter below blocks the calling thread until the value has been read on the player's
     * application thread.
     */
    override val isPlaying: Boolean
        get() { return runOnAppThread { simpleExoPlayer.isPlaying } }

    override val manifest: Any?
        get() { return runOnAppThread { simpleExoPlayer.currentManifest } }

    override val currentPosition: Long
        get() { return runOnAppThread { simpleExoPlayer.currentPosition } }

    override val currentTrackGroups: TrackGroupArray?
        get() { return runOnAppThread { simpleExoPlayer.currentTrackGroups } }

    override val duration: Long
        get() { return runOnAppThread { simpleExoPlayer.duration } }

    override val currentTimeline: Timeline
        get() { return runOnAppThread { simpleExoPlayer.currentTimeline } }

    override val currentWindowIndex: Int
        get() { return runOnAppThread { simpleExoPlayer.currentWindowIndex } }

    override val bufferedPercentage: Int
        get() { return runOnAppThread { simpleExoPlayer.bufferedPercentage } }

    override val playbackState: Int
        get() { return runOnAppThread { simpleExoPlayer.playbackState } }

    override val currentTrackSelections: TrackSelectionArray
        get() { return runOnAppThread { simpleExoPlayer.currentTrackSelections } }

    override val bufferedPosition: Long
        get() { return runOnAppThread { simpleExoPlayer.bufferedPosition } }

    override val rendererCount: Int
        get() { return runOnAppThread { simpleExoPlayer.rendererCount } }

    override val currentMediaItem: MediaItem?
        get() { return runOnAppThread { simpleExoPlayer.currentMediaItem } }

    /**
     * Reports whether the current window is live, not the whole playlist.
     */
    override val isLiveStream: Boolean
        get() { return runOnAppThread { simpleExoPlayer.isCurrentWindowLive } }

    /**
     * playWhenReady is also reset, so it reads false after stop.
     * The media sources are dropped too, so a following prepare prepares none of them again.
     */
    override fun stop() = runOnAppThread {
        // Assigning playWhenReady below goes through this class's setter, which calls
        // runOnAppThread again. Because this block already runs on the app thread, the immediate
        // dispatcher runs that nested call in place.
        simpleExoPlayer.stop()
        simpleExoPlayer.clearMediaItems()
        playWhenReady = false
    }

    /**
     * The flag is set first, so listener add and remove calls made during teardown are ignored.
     * The player is released while the sets still hold every listener, and only then are the sets
     * emptied. Emptying them first would leave those listeners registered.
     */
    override fun release() {
        released = true
        releasePlayer()
        clearListenerSets()
    }

    /**
     * Dispatches to and runs [block] on the appropriate thread for ExoPlayer,
     * blocking the calling thread until [block] is complete.
     */
    private fun <T> runOnAppThread(block: () -> T): T {
        // runBlocking suspends the caller until the block has finished on the player's looper. The
        // immediate dispatcher runs the block in place when the caller is already on that looper,
        // instead of posting it and waiting for itself.
        return runBlocking(appThreadDispatcher.immediate) {
            block.invoke()
        }
    }

    /**
     * Registers every stored listener with ExoPlayer, one category at a time.
     */
    private fun addPlayerListeners() {
        analyticsListeners.forEach {
            simpleExoPlayer.addAnalyticsListener(it)
        }
        audioListeners.forEach {
            simpleExoPlayer.addTextOutput(it)
        }
        videoListeners.forEach {
            simpleExoPlayer.addVideoListener(it)
        }
        metadataOutputs.forEach {
            simpleExoPlayer.addMetadataOutput(it)
        }
        playerListeners.forEach {
            simpleExoPlayer.addListener(it)
        }
    }

    /**
     * Adds every stored listener to every current source. For example, 2 listeners and 3 sources
     * give 6 registrations, each delivering on mainHandler.
     */
    private fun attachMediaSourceListeners() {
        mediaSourceEventListeners.forEach { listener ->
            mediaSources.forEach {
                it.addEventListener(mainHandler, listener)
            }
        }
    }

    /**
     * Empties the listener sets; renderFrameCallbacks is not reset here.
     */
    private fun clearListenerSets() {
        analyticsListeners = setOf()
        audioListeners = setOf()
        videoListeners = setOf()
        metadataOutputs = setOf()
        mediaSourceEventListeners = setOf()
        playerListeners = setOf()
    }

    /**
     * Media source and player listeners are removed before ExoPlayer is released, and the release
     * itself runs on the app thread.
     */
    private fun releasePlayer() {
        detachMediaSourceListeners()
        removePlayerListeners()
        runOnAppThread { simpleExoPlayer.release() }
    }

    /**
     * Mirrors addPlayerListeners, removing each stored listener category from ExoPlayer.
     */
    private fun removePlayerListeners() {
        analyticsListeners.forEach {
            simpleExoPlayer.removeAnalyticsListener(it)
        }

        audioListeners.forEach {
            simpleExoPlayer.removeTextOutput(it)
        }

        videoListeners.forEach {
            simpleExoPlayer.removeVideoListener(it)
        }

        metadataOutputs.forEach {
            simpleExoPlayer.removeMetadataOutput(it)
        }

        playerListeners.forEach {
            simpleExoPlayer.removeListener(it)
        }
    }

    /**
     * The reverse of attachMediaSourceListeners. It must run while mediaSources still holds the
     * old list, as setMediaSources and releasePlayer ensure.
     */
    private fun detachMediaSourceListeners() {
        mediaSourceEventListeners.forEach { listener ->
            mediaSources.forEach {
                it.removeEventListener(listener)
            }
        }
    }
}
