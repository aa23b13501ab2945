/*
 * Pairs an HttpRequest with the URL, status, headers and body it produced, overriding equality,
 * hashing and text so the byte-array body is handled by content, not by reference.
 */
package com.bitmovin.player.api.network

import java.util.Arrays

data class HttpResponse(
        val httpRequest: HttpRequest,
        val url: String,
        val status: Int,
        val headers: Map<String, String>,
        var body: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any object of a different runtime class, including subclasses.
        if (this.javaClass != other?.javaClass) return false
        other as HttpResponse
        if (this.httpRequest != other.httpRequest) return false
        if (this.url != other.url) return false
        if (this.status != other.status) return false
        if (this.headers != other.headers) return false
        // Compares bytes, so two responses holding equal bytes in separate arrays are equal.
        if (!this.body.contentEquals(other.body)) return false

        return true
    }

    override fun hashCode(): Int {
        // Arrays.hashCode hashes by content, so it stays consistent with contentEquals in equals.
        return (((httpRequest.hashCode() * 31 + url.hashCode()) * 31 + status) * 31 + headers.hashCode()) * 31 +
                Arrays.hashCode(body)
    }

    override fun toString(): String {
        return "HttpResponse(httpRequest=" + httpRequest + ", url=" + url + ", status=" + status + ", headers=" +
                headers + ", body=" + Arrays.toString(body) + ")"
    }
}
