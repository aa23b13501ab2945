/*
 * Helpers that prepare an HttpURLConnection request, write its UTF-8 body and test a response code
 * for success.
 */
package com.bitmovin.player.core

import java.net.HttpURLConnection

internal fun setRequestHeaders(connection: HttpURLConnection, method: HttpMethod, headers: Map<String, String>?) {
    headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
    when (method) {
        // Set after the caller's headers, so it replaces any Content-Type they gave.
        HttpMethod.Json -> connection.setRequestProperty("Content-Type", "application/json")
    }
}

internal fun writeRequestBody(connection: HttpURLConnection, body: String?) {
    connection.outputStream.use { it.write((body ?: "").toByteArray(Charsets.UTF_8)) }
}

internal fun isSuccessCode(code: Int) = code in 200..299
