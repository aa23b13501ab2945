/*
 * Fetches a thumbnail track's raw bytes from an http(s) URL, an Android asset URL or a local file
 * URI, choosing the source by inspecting the URL. load runs on the IO dispatcher and opens the
 * matching InputStream only while the coroutine is still active, then reads it fully and closes
 * it. I/O errors and cancellation are turned into a Failure that carries a ThumbnailLoadingFailed
 * source warning, so they are not thrown to the caller.
 */
package com.bitmovin.player.thumbnail

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.google.android.exoplayer2.util.Util
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.UriUtil
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Loads thumbnail data from a network, asset or local file URL.
 */
internal class DefaultThumbnailLoader(
    private val asset: AssetManager,
    private val scopeProvider: CoroutineScopeProvider,
) : ThumbnailFetcher {

    /**
     * Java callers get [load] through the continuation-passing form of the interface.
     */
    override fun loadPlaylist(str: String, continuation: Continuation<in ThumbnailLoaderResult>): Any? =
        suspend { load(str) }.startCoroutineUninterceptedOrReturn(continuation)

    suspend fun load(url: String): ThumbnailLoaderResult = withContext(scopeProvider.dispatchers.ioScope) {
        if (url.isEmpty()) {
            return@withContext failedResult()
        }
        try {
            // The branches are checked in order: network, then asset, then local file. Any other
            // scheme is raised as an IOException so that it reaches the same failure path.
            val input: InputStream = when {
                URLUtil.isNetworkUrl(url) -> withCoroutineScope {
                    val webUrl = UriUtil.toUrl(url)
                    val connection = webUrl.openConnection()
                    // Both connecting and reading the body are bounded by the same timeout.
                    connection.connectTimeout = DEFAULT_CONNECTION_TIMEOUT
                    connection.readTimeout = DEFAULT_CONNECTION_TIMEOUT
                    connection.getInputStream()
                }
                URLUtil.isAssetUrl(url) -> withCoroutineScope { asset.open(url.removePrefix("file:///android_asset/")) }
                Util.isLocalFileUri(Uri.parse(url)) -> withCoroutineScope { FileInputStream(Uri.parse(url).path ?: url) }
                else -> throw IOException("Unable to categorize uri scheme")
            }
            val result = input.use { ThumbnailLoaderResult.Success(it.readBytes()) }
            return@withContext result
        } catch (e: IOException) {
            logger.error(logMessage, e)
        } catch (e: CancellationException) {
            logger.warn(ON_CANCEL_EXCEPTION_MESSAGE, e)
            return@withContext failedResult(ON_CANCEL_EXCEPTION_MESSAGE)
        }
        return@withContext failedResult()
    }

    private fun failedResult(message: String = logMessage) =
        ThumbnailLoaderResult.Failure(SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, message))

    companion object {
        private const val logMessage = "Could not load thumbnail track"
        // Applied to both URLConnection timeouts, which are measured in milliseconds, so each one
        // is 10 seconds.
        private const val DEFAULT_CONNECTION_TIMEOUT = 10_000
        private const val ON_CANCEL_EXCEPTION_MESSAGE = "Thumbnails download has been cancelled"
    }
}

private val logger = StreamUtilsKt.getLogger()

/**
 * Typed form of [StreamUtilsKt.withCoroutineScope]: runs [block] only while this scope is active.
 */
@Suppress("UNCHECKED_CAST")
private fun <R> CoroutineScope.withCoroutineScope(block: () -> R): R =
    StreamUtilsKt.withCoroutineScope(this, block) as R
