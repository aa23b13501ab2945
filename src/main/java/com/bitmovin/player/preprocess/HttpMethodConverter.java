package com.bitmovin.player.preprocess;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Converts between ExoPlayer's DataSpec HTTP method constants and HTTP method names.
 */
final class HttpMethodConverter {
    private HttpMethodConverter() {
    }

    static String toMethodName(@DataSpec.HttpMethod int httpMethod) {
        return DataSpec.getStringForHttpMethod(httpMethod);
    }

    /**
     * Method names are matched ignoring case; an unknown or missing name falls back to GET.
     */
    @DataSpec.HttpMethod
    static int toDataSpecMethod(String methodName) {
        if ("POST".equalsIgnoreCase(methodName)) {
            return DataSpec.HTTP_METHOD_POST;
        } else if ("HEAD".equalsIgnoreCase(methodName)) {
            return DataSpec.HTTP_METHOD_HEAD;
        }
        return DataSpec.HTTP_METHOD_GET;
    }
}
