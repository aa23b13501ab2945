package com.bitmovin.player.casting;

import java.io.Closeable;

/**
 * Closeable, so the owner must close it after fetching items.
 */
public interface CastMessageChannel extends Closeable {
    // suspending call; the second parameter is the Kotlin continuation
    Object fetchItems(int offset, e.v.d_2<? super com.google.android.gms.cast.n> callback);
    int size();
}
