package com.bitmovin.player.api.offline.options;

/**
 * Action that can be requested for an offline option entry before passing the options to
 * OfflineContentManager.process.
 */
public enum OfflineOptionEntryAction {
    /** Download the entry. */
    Download,
    /** Delete the stored data of the entry. */
    Delete
}
