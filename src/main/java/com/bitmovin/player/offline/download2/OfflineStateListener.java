/*
 * Receives confirmed suspend and resume transitions from BitmovinDownloadManager.
 */
package com.bitmovin.player.offline.download2;

public interface OfflineStateListener {
    void onSuspended();

    void onResumable();
}
