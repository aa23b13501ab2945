package com.bitmovin.player.core;

import java.net.URL;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public interface HttpRequester {

    /**
     * Suspending call: the result goes to the continuation, and the return value is either that
     * result or the suspension marker.
     */
    public abstract Object post(URL url, HttpMethod method, Map<String, String> headers, String body, Long timeoutMs, Continuation<? super SourceError> continuation);

    public static final class Defaults {
        // Applies the defaults for the arguments flagged in the mask
        public static Object post(HttpRequester httpRequester, URL url, HttpMethod httpMethod, Map headers, String body, Long timeoutMs, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
            }
            // Bit 4 gives empty headers and bit 16 a 30000 ms timeout; e.g. mask 20 sets both,
            // other arguments pass unchanged.
            return httpRequester.post(url, httpMethod, (mask & 4) != 0 ? MapsKt.emptyMap() : headers, body, (mask & 16) != 0 ? Long.valueOf(30000L) : timeoutMs, continuation);
        }
    }
}
