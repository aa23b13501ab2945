/*
 * Single-method contract for components that can be asked to start preloading.
 */
package com.bitmovin.player.buffer;

public interface Preloadable {

    void preload();

}
