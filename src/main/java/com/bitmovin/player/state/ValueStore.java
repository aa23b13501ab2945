/*
 * Read-only value exposed both as its current value and as a kotlinx StateFlow.
 */
package com.bitmovin.player.state;

public interface ValueStore<T> {
    kotlinx.coroutines.flow.StateFlow<T> getFlow();
    T getValue();
}
