/*
 * Writable value store that adds setValue to the read access of ValueStore.
 */
package com.bitmovin.player.state;

public interface MutableState<T> extends ValueStore<T> {
    void setValue(T value);
}
