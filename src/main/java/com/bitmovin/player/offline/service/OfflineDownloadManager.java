package com.bitmovin.player.offline.service;

import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;

import kotlin.Unit;

/**
 * Download side of one offline content; OfflineContentManagerImpl delegates all non-license calls
 * here.
 */
public interface OfflineDownloadManager {

    /**
     * Processes the given offline content options.
     *
     * @throws NoConnectionException if there is no network connection
     */
    void process(OfflineContentOptions offlineContentOptions) throws NoConnectionException;

    /**
     * Releases resources used by this manager.
     */
    void release();

    void suspend();

    void resume();

    /**
     * Source config used to play the downloaded content.
     */
    OfflineSourceConfig getOfflineSourceConfig();

    void deleteAll();

    /**
     * Storage currently used by this content, in bytes.
     */
    long getUsedStorage();

    Unit getOptions();
}
