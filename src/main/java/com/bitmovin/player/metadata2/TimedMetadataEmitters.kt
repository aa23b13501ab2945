package com.bitmovin.player.metadata2

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.cast.latency.LatencyProvider
import com.bitmovin.player.core.ActiveSourceProvider
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.state.StoreRegistry

/**
 * Kotlin factory for [TimedMetadataEmitter], so Kotlin callers can name the arguments (the Java
 * constructor takes them in the order store, eventEmitter, activeSourceProvider, timeService).
 */
internal fun TimedMetadataEmitter(
    store: StoreRegistry,
    eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    timeService: LatencyProvider,
    activeSourceProvider: ActiveSourceProvider,
): TimedMetadataEmitter = TimedMetadataEmitter(store, eventEmitter, activeSourceProvider, timeService)
