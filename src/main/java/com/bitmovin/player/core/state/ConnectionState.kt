package com.bitmovin.player.core.state

/**
 * The state of the connection to a cast receiver.
 */
enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
}
