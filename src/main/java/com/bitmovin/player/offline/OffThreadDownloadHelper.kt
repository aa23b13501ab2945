/*
 * Creates and prepares an ExoPlayer DownloadHelper on a dedicated handler thread and lets the
 * caller wait for the result. createAndPrepareDownloadHandler blocks its caller while a coroutine
 * scope bound to that thread's looper builds the helper and starts prepare with this object as the
 * callback. The two callbacks set volatile flags that waitUntilPrepared polls from the caller's
 * thread. close cancels the scope, stops the thread and releases the helper.
 */
package com.bitmovin.player.offline

import com.google.android.exoplayer2.source.MediaSource
import com.bitmovin.player.offline.download2.DownloadHelperKt.createHelperForMediaItem
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.TimeProvider
import com.bitmovin.player.util.TimeUnits.secondsToMillis
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.io.Closeable
import java.io.IOException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

internal class OffThreadDownloadHelper(
    private val dependencyCreator: ComponentFactory,
    private val timeProvider: TimeProvider
): DownloadHelper.Callback, Closeable {
    var preparedHelper: DownloadHelper? = null
        private set
    @Volatile
    private var prepared = false
    @Volatile
    private var prepareFailed = false
    /**
     * Created and started on first access, which can be the first call to
     * createAndPrepareDownloadHandler or to close.
     */
    private val handlerThread by lazy {
        dependencyCreator.createHandlerThread("OffThreadDownloadHelper").also { it.start() }
    }
    private val scope by lazy {
        dependencyCreator.createHandlerScope(handlerThread.looper, null)
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        prepared = false
        prepareFailed = true
    }

    override fun onPrepared(helper: DownloadHelper) {
        prepared = true
        prepareFailed = false
    }

    fun createAndPrepareDownloadHandler(
        mediaItem: MediaItem,
        mediaSourceFactory: MediaSource?,
        trackSelectorParameters: DefaultTrackSelector.Parameters =
            DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        rendererCapabilities: Array<RendererCapabilities> = emptyArray()
    ): DownloadHelper = runBlocking(scope) {
        // Once a helper is stored it is returned as is, so later arguments are ignored and prepare
        // is not called again.
        preparedHelper ?: createHelperForMediaItem(
            mediaItem,
            mediaSourceFactory,
            trackSelectorParameters,
            rendererCapabilities
        ).also {
            preparedHelper = it
            it.prepare(this@OffThreadDownloadHelper)
        }
    }

    /**
     * Spins with Thread.yield instead of sleeping, and returns true only after onPrepared; it
     * returns false after onPrepareError or once the elapsed currentTime difference reaches the
     * converted timeout.
     */
    fun waitUntilPrepared(timeoutSeconds: Double): Boolean {
        val startTime = timeProvider.currentTime
        while (true) {
            if (prepared || prepareFailed
                || (timeProvider.currentTime - startTime) >= secondsToMillis(timeoutSeconds)
            ) {
                break
            }
            Thread.yield()
        }

        return prepared
    }

    override fun close() {
        prepared = false
        scope.cancel()
        if (handlerThread.isAlive) {
            handlerThread.quit()
        }
        preparedHelper?.release()
        preparedHelper = null
    }
}
