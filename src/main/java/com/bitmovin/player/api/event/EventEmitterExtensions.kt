package com.bitmovin.player.api.event

/**
 * Subscribes [action] to events of type [E], e.g. `player.on<PlayerEvent.Ready> { ... }`.
 */
inline fun <reified E : Event> EventEmitter<Event>.on(noinline action: (E) -> Unit) =
    on(E::class, action)
