/*
 * Loads a thumbnail playlist from a string as a suspending call that yields a
 * ThumbnailLoaderResult.
 */
package com.bitmovin.player.thumbnail;

public interface ThumbnailFetcher {
    Object loadPlaylist(String str, kotlin.coroutines.Continuation<? super ThumbnailLoaderResult> continuation);
}
