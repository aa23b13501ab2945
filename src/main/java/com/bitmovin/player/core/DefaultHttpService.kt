/*
 * Sends a POST request on the I/O context from the scope provider and reports the outcome as a
 * SourceError. A connection, write or read failure, or a non-success status, gives IOSourceError;
 * success gives GenericSourceError holding the response text. The method argument only selects
 * header setup and body handling, and the verb is always POST.
 */
package com.bitmovin.player.core

import com.bitmovin.player.util.CoroutineScopeProvider
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpService(private val scopeProvider: CoroutineScopeProvider) : HttpRequester {
    override suspend fun post(
        url: URL,
        method: HttpMethod,
        headers: Map<String, String>?,
        body: String?,
        timeout: Long?,
    ): SourceError = withContext(scopeProvider.dispatchers.ioScope) {
        // A failure here returns before the try block, so there is no connection to disconnect.
        val connection = try {
            url.openConnection() as HttpURLConnection
        } catch (exception: IOException) {
            return@withContext SourceError.IOSourceError(cause = exception)
        }

        try {
            connection.requestMethod = "POST"
            timeout?.let {
                connection.connectTimeout = it.toInt()
            }
            setRequestHeaders(connection, method, headers)
            connection.doOutput = true
            when (method) {
                HttpMethod.Json -> {
                    writeRequestBody(connection, body)
                    return@withContext if (!isSuccessCode(connection.responseCode)) {
                        // The error body may be absent, in which case the metadata is null.
                        val errorResponse = connection.errorStream?.let { IOUtils.toString(it, "UTF-8") }
                        SourceError.IOSourceError(metadata = errorResponse)
                    } else {
                        val response = IOUtils.toString(connection.inputStream, "UTF-8")
                        SourceError.GenericSourceError(metadata = response)
                    }
                }
            }
        } catch (e: IOException) {
            return@withContext SourceError.IOSourceError(cause = e)
        } finally {
            // Runs on every path once the connection is open, including the returns inside the
            // when.
            connection.disconnect()
        }
    }
}
