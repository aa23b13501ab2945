package com.bitmovin.player.api.network;

import java.util.concurrent.Future;

/**
 * Provides a mechanism to add custom functionality to http responses.
 */
public interface PreprocessHttpResponseCallback {
    /**
     * Called when a response for an HTTP request is received. Allows modifying the response data.
     * @param httpRequestType A {@link HttpRequestType} representing the type of request whose
     * response is being processed.
     * @param httpResponse The {@link HttpResponse} received.
     * @return Future resolving to the {@link HttpResponse} that will be processed by the
     * player.
     */
    public Future<HttpResponse> preprocessHttpResponse(HttpRequestType httpRequestType,
        HttpResponse httpResponse);
}
