package com.bitmovin.player.core;

/**
 * A component that releases what it holds when its container is disposed.
 */
public interface DisposableComponent {
    void dispose();
}
