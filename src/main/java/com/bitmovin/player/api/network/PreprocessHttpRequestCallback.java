package com.bitmovin.player.api.network;

import java.util.concurrent.Future;

/**
 * Provides a mechanism to add custom functionality to http requests.
 */
public interface PreprocessHttpRequestCallback {
    /**
     * Called before each http request is executed. Allow configuring http request information
     * before requests are executed, e.g. add authentication header to the request.
     * @param httpRequestType A {@link HttpRequestType} representing the type of request being
     * executed.
     * @param httpRequest Information about the request that is about to be executed.
     * @return Future resolving with the {@link HttpRequest} to be used.
     */
    Future<HttpRequest> preprocessHttpRequest(HttpRequestType httpRequestType, HttpRequest httpRequest);
}
