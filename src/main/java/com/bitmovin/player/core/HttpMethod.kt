package com.bitmovin.player.core

/**
 * How a request's body is sent; Json posts it as application/json.
 */
enum class HttpMethod {
    Json
}
