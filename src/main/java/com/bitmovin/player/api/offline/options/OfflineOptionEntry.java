package com.bitmovin.player.api.offline.options;

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException;

/**
 * One downloadable part of an offline content, such as a video, audio or text rendition.
 */
public interface OfflineOptionEntry {
    String getId();

    int getBitrate();

    String getMimeType();

    String getCodecs();

    String getLanguage();

    /**
     * The current download state of this entry.
     */
    OfflineOptionEntryState getState();

    /**
     * The action requested for this entry, or null if none is requested.
     */
    OfflineOptionEntryAction getAction();

    /**
     * Requests an action for this entry.
     *
     * @throws IllegalOperationException if the action is not allowed in the current state
     */
    void setAction(OfflineOptionEntryAction action) throws IllegalOperationException;
}
