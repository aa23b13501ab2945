/*
 * Checks whether the queue held by a Cast remote media client matches the queue a builder would
 * produce, and turns event-forwarding data into a JSONObject. The public extension hands off to a
 * private suspend function. That function maps the client's MediaQueue through the component
 * factory and then asks the builder to compare the two. If there is no queue, or the mapping gives
 * null, the answer is false.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.casting.data.EventForwardingData
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.CoroutineScopeProvider
import org.json.JSONObject

internal suspend fun com.google.android.gms.cast.framework.media.RemoteMediaClient.hasEqualMediaQueue(
    queueBuilder: CastMediaQueueBuilder,
    itemConfig: CastReceiverVersion,
    componentFactory: ComponentFactory,
    scopeProvider: CoroutineScopeProvider
): Boolean = hasEqualMediaQueueSuspend(this, queueBuilder, itemConfig, componentFactory, scopeProvider)

private suspend fun hasEqualMediaQueueSuspend(
    mediaClient: com.google.android.gms.cast.framework.media.RemoteMediaClient,
    queueBuilder: CastMediaQueueBuilder,
    itemConfig: CastReceiverVersion,
    componentFactory: ComponentFactory,
    scopeProvider: CoroutineScopeProvider
): Boolean {
    // A null mediaQueue or a null mapping result falls through to the elvis, so no comparison runs
    // and false is returned.
    return mediaClient.mediaQueue?.mapToCastMediaRequest(componentFactory, scopeProvider)?.let {
        queueBuilder.isMediaQueueEqual(itemConfig, it)
    } ?: false
}

private fun com.google.android.gms.cast.framework.media.MediaQueue.mapToCastMediaRequest(
    componentFactory: ComponentFactory,
    scopeProvider: CoroutineScopeProvider
) = componentFactory.createCastMediaQueue(this, scopeProvider)

internal fun EventForwardingData.toJsonObject() = parseForwardingJson()

/**
 * Gson writes the data to a JSON string, and that string is then parsed again into an org.json
 * JSONObject.
 */
private fun EventForwardingData.parseForwardingJson() =
    GsonProvider.gson.toJson(this).let {
        JSONObject(it)
    }
