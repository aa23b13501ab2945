package com.bitmovin.player.api.offline.options;

/**
 * Download state of a single offline option entry.
 */
public enum OfflineOptionEntryState {
    /** The entry is completely stored on the device. */
    Downloaded,
    /** The entry is currently being downloaded. */
    Downloading,
    /** The download of the entry failed. */
    Failed,
    /** The download of the entry is queued or paused. */
    Suspended,
    /** Nothing of the entry is stored on the device. */
    NotDownloaded,
    /** The stored data of the entry are being deleted. */
    Deleting
}
