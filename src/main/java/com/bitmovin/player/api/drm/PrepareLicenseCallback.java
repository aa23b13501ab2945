/*
 * Callback that maps a license byte array to another byte array.
 */
package com.bitmovin.player.api.drm;

public interface PrepareLicenseCallback {
    byte[] prepareLicense(byte[] license);
}
