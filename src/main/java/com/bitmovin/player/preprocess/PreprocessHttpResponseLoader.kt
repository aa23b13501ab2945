/*
 * Reads an HTTP body from an ExoPlayer HttpDataSource, passes it through a preprocessing callback
 * and serves the resulting body as a byte stream. A call to available runs the whole chain and
 * blocks the caller: readAllData, then buildResponse, then preprocessResponse. It stores the
 * resulting stream for read and close, so read returns -1 until available has run.
 */
package com.bitmovin.player.preprocess

import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.util.CoroutineScopeProvider
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class PreprocessHttpResponseLoader(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: CoroutineScopeProvider,
    readLimit: Long,
) {

    /**
     * Construction fails with IllegalStateException when readLimit exceeds Int.MAX_VALUE, because
     * the body is buffered into a single ByteArray; -1 passes through as the no-limit marker.
     */
    private val overallBytesToRead = StreamUtilsKt.toIntSafe(readLimit) { throw IllegalStateException("overallBytesToRead must be <= ${Int.MAX_VALUE}") }

    private var stream: ByteArrayInputStream? = null

    private fun preprocessResponse(response: HttpResponse): HttpResponse {
        val future = preprocessHttpResponseCallback.preprocessHttpResponse(dataSourceType, response)
        // get blocks until the callback's future completes; a null future or a null result keeps
        // the unmodified response.
        return future?.get()
            ?: response
    }

    private fun buildResponse(body: ByteArray): HttpResponse {
        // The response metadata is taken from the data source's current state; a null URI fails
        // instead of producing a response without one.
        val uri =
            baseDataSource.uri?.toString()
                ?: throw IllegalStateException("Uri in DataSource must not be null")
        val statusCode = baseDataSource.responseCode
        val headers = StreamUtilsKt.flattenHeaders(baseDataSource.responseHeaders)

        return HttpResponse(httpRequest, uri, statusCode, headers, body)
    }

    private suspend fun readAllData(dataSource: DataSource): ByteArray =
        withContext(scopeProvider.dispatchers.ioScope) {
            // -1 means no read limit: read until the end of the data source
            if (overallBytesToRead != -1) {
                StreamUtilsKt.readBytes(dataSource, overallBytesToRead)
            } else {
                StreamUtilsKt.readAllBytes(dataSource)
            }
        }

    private fun createInputStream(): ByteArrayInputStream {
        val response: ByteArray = runBlocking {
            readAllData(baseDataSource)
        }
        val httpResponse = buildResponse(response)
        val processedResponse = preprocessResponse(httpResponse)
        return ByteArrayInputStream(processedResponse.body).also {
            stream = it
        }
    }

    fun read(buffer: ByteArray, offset: Int, length: Int): Int = stream?.read(buffer, offset, length) ?: -1

    fun close() {
        stream?.close()
    }

    /**
     * Each call rereads the data source and replaces stream with a fresh one, so the value it
     * returns is the full length of the processed body.
     */
    fun available(): Int = createInputStream().available()
}
