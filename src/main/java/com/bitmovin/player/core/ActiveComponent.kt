@file:JvmName("ActiveComponentKt")

package com.bitmovin.player.core

/**
 * Returns this component while it is started, or `null` once it has been stopped (or before it
 * was started), so callers can skip work for components of a player that is being torn down.
 * Components that have no started state are always returned.
 */
fun <T> T.nullIfInactive(): T? = when (this) {
    is PlaybackService -> if (isActive) this else null
    is AbstractStartable -> if (isStarted) this else null
    else -> this
}
