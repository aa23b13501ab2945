package com.bitmovin.player.state;

/**
 * Holds one value, readable directly through getValue or through getFlow.
 */
public interface ValueStore<T> {
    kotlinx.coroutines.w2.h_2<T> getFlow();
    T getValue();
}
