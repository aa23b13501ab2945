package com.bitmovin.player.api.network;

import lib.common.util.validation.Validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Used by a {@link PreprocessHttpRequestCallback} to hold the information about an HTTP request.
 */
public class HttpRequest {
    /**
     * Fields are plain mutable state. Setters replace them without copying, and getters return the
     * stored references.
     */
    private byte[] body;
    private Map<String, String> headers;
    private String httpMethod;
    private String url;

    /**
     * Creates a HttpRequest object with the given URL. Calling this function is equivalent to
     * calling {@link HttpRequest} with URL and using default values for the rest of the parameters.
     * @param url Request URL.
     */
    public HttpRequest(final String url) {
        // Defaults are an empty mutable HashMap for headers so entries can be added later, a null
        // body, and the GET method.
        this(url, new HashMap<String, String>(), null, "GET");
    }

    /**
     * Creates a HttpRequest object.
     * @param url Request URL.
     * @param headers Headers used for the request.
     * @param body Body of the request
     * @param httpMethod HTTP method used for the request
     */
    public HttpRequest(final String url, final Map<String, String> headers,
        final byte[] body, final String httpMethod) {
        // Only url and httpMethod are validated, both before any field is assigned; body may be
        // null.
        Validation.validate(url);
        Validation.validate(httpMethod);

        this.body = body;
        // The caller's map is kept as given, so later changes to it show up in this request.
        this.headers = headers;
        this.url = url;
        this.httpMethod = httpMethod;
    }

    /**
     * Returns the body assigned to this request.
     */
    public byte[] getBody() {
        return this.body;
    }

    /**
     * Returns the headers assigned to this request.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Returns the method assigned to this request.
     */
    public String getMethod() {
        return this.httpMethod;
    }

    /**
     * Returns the URL assigned to this request.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Updates the body of this request.
     * @param body New body to be used for this request.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Updates the headers of this request.
     * @param headers New headers to be used for this request.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Updates the HTTP method of this request.
     * @param httpMethod New HTTP method.
     */
    public void setMethod(final String httpMethod) {
        // The constructor's check is applied to the new method before it replaces the old one.
        Validation.validate(httpMethod);

        this.httpMethod = httpMethod;
    }

    /**
     * Updates the URL of this request.
     * @param url New URL to be used for the request.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
