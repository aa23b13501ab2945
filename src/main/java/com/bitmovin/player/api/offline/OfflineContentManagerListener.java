package com.bitmovin.player.api.offline;

import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.source.SourceConfig;

/**
 * Receives the events of an OfflineContentManager. Every callback names the SourceConfig of the
 * content it belongs to.
 */
public interface OfflineContentManagerListener {
    /**
     * The download finished; options holds the entries with their new states, or null if they
     * could not be read.
     */
    void onCompleted(SourceConfig sourceConfig, OfflineContentOptions options);

    void onError(SourceConfig sourceConfig, ErrorEvent event);

    /**
     * Download progress in percent.
     */
    void onProgress(SourceConfig sourceConfig, float progress);

    /**
     * Answer to OfflineContentManager.getOptions.
     */
    void onOptionsAvailable(SourceConfig sourceConfig, OfflineContentOptions options);

    /**
     * The stored DRM license was downloaded, renewed or released.
     */
    void onDrmLicenseUpdated(SourceConfig sourceConfig);

    void onSuspended(SourceConfig sourceConfig);

    void onResumed(SourceConfig sourceConfig);
}
