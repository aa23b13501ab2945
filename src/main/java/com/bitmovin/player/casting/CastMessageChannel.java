package com.bitmovin.player.casting;

import java.io.Closeable;

/**
 * Closeable, so the owner must close it after fetching items.
 */
public interface CastMessageChannel extends Closeable {
    // suspending call; the second parameter is the Kotlin continuation
    Object fetchItems(int offset, kotlin.coroutines.Continuation<? super com.google.android.gms.cast.MediaQueueItem> callback);
    int size();
}
