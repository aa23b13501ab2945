/*
 * Callback that maps a message byte array to another byte array.
 */
package com.bitmovin.player.api.drm;

public interface PrepareMessageCallback {
    byte[] prepareMessage(byte[] message);
}
