package com.bitmovin.player.thumbnail

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspending form of [ThumbnailFetcher.loadPlaylist]: the Java interface spells out the
 * continuation, this hands the caller's continuation over to it.
 */
internal suspend fun ThumbnailFetcher.loadPlaylist(url: String): ThumbnailLoaderResult =
    suspendCoroutineUninterceptedOrReturn { continuation -> loadPlaylist(url, continuation) }
