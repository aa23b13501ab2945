/*
 * HTTP request used for DRM traffic that also carries a DrmData value, passing the URL, headers,
 * body and method unchanged to HttpRequest.
 */
package com.bitmovin.player.api.drm;

import com.bitmovin.player.api.network.HttpRequest;

import java.util.Map;

public final class DrmRequest extends HttpRequest {
    private final DrmData drmData;

    public DrmRequest(DrmData drmData, String url, Map<String, String> headers, byte[] body, String httpMethod) {
        super(url, headers, body, httpMethod);
        this.drmData = drmData;
    }

    public final DrmData getDrmData() {
        return this.drmData;
    }
}
