package com.bitmovin.player.core

import java.net.URL

interface HttpRequester {

    /**
     * Sends the body to the url and gives a GenericSourceError with the response body on success,
     * or an IOSourceError on failure. Headers default to none and the timeout to 30000 ms.
     */
    suspend fun post(
        url: URL,
        method: HttpMethod,
        headers: Map<String, String>? = emptyMap(),
        body: String?,
        timeout: Long? = 30000L,
    ): SourceError
}
