package com.bitmovin.player.casting

import com.bitmovin.player.util.CoroutineScopeProvider
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Wrapper around the [com.google.android.gms.cast.framework.media.MediaQueue].
 *
 * Translates all interactions with the Cast SDK to support suspension
 */
internal class MediaQueueWrapper(
    private val mediaQueue: MediaQueue,
    private val scopeProvider: CoroutineScopeProvider,
) : MediaQueue.Callback(), CastMessageChannel {

    private val scope = scopeProvider.createScope("MediaQueueWrapper")
    /**
     * Rendezvous channel: each send waits until a suspended getItemAtIndex call receives it.
     */
    private val updatedIndexes = Channel<Int>()

    init {
        mediaQueue.registerCallback(this)
    }

    override fun size(): Int {
        return mediaQueue.itemCount
    }

    /**
     * Returns the item at [index]. If it is not available yet, suspends until the queue
     * reports that this index was updated.
     */
    suspend fun getItemAtIndex(index: Int): MediaQueueItem? = withContext(scopeProvider.dispatchers.mainScope) {
        // The value might already be immediately available
        var item = mediaQueue.getItemAtIndex(index)
        if (item != null) {
            return@withContext item
        }

        // Check if the index is within bounds of the reported item count. If not, return null immediately.
        if (index < 0 || index >= mediaQueue.itemCount) {
            return@withContext null
        }

        // If not, wait until the queue has reported the index was updated.
        var updatedIndex = updatedIndexes.receive()
        // Updates for other indexes are received and discarded until the requested index arrives.
        while (updatedIndex != index) {
            yield()
            updatedIndex = updatedIndexes.receive()
        }

        mediaQueue.getItemAtIndex(index)
    }

    /**
     * The channel's form of [getItemAtIndex]: runs it with the caller's continuation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fetchItems(offset: Int, callback: Continuation<in MediaQueueItem>): Any? =
        suspend { getItemAtIndex(offset) }
            .startCoroutineUninterceptedOrReturn(callback as Continuation<MediaQueueItem?>)

    /**
     * Unregister first so no further sends are launched. Closing then ends waiting receives, and
     * cancelling drops pending sends.
     */
    fun release() {
        mediaQueue.unregisterCallback(this)
        updatedIndexes.close()
        scope.cancel()
    }

    override fun close() {
        release()
    }

    override fun itemsInsertedInRange(insertIndex: Int, count: Int) {
    }

    override fun itemsReloaded() {
    }

    override fun itemsRemovedAtIndexes(removedIndexes: IntArray) {
    }

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        // Cast callbacks cannot suspend, so sends run in the scope and stay pending while nobody
        // waits.
        scope.launch {
            indexes?.forEach {
                updatedIndexes.send(it)
            }
        }
    }

    override fun mediaQueueChanged() {
    }

    override fun mediaQueueWillChange() {
    }
}

/**
 * Suspends until the item at [offset] is available; null when the queue has no such item.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun CastMessageChannel.fetchItems(offset: Int): MediaQueueItem? =
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { continuation ->
        fetchItems(offset, continuation as Continuation<in MediaQueueItem>)
    }
