/*
 * Implements OfflineContentManager by forwarding each call to one of two collaborators: download
 * and storage operations go to the download manager, and license operations go to the DRM license
 * manager. It holds no state beyond these two references.
 */
package com.bitmovin.player.offline.service;

import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.DrmLicenseInformation;
import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;

public final class OfflineContentManagerImpl implements OfflineContentManager {

    private final OfflineDrmLicenseManager drmLicenseManager;
    private final OfflineDownloadManager downloadManager;

    public OfflineContentManagerImpl(
        OfflineDrmLicenseManager offlineDrmLicenseManager,
        OfflineDownloadManager offlineDownloadManager
    ) {

        this.drmLicenseManager = offlineDrmLicenseManager;
        this.downloadManager = offlineDownloadManager;
    }

    @Override
    public void release() {
        // The license manager is released first, then the download manager.
        drmLicenseManager.release();
        downloadManager.release();
    }

    @Override
    public void process(OfflineContentOptions offlineContentOptions) throws NoConnectionException {
        downloadManager.process(offlineContentOptions);
    }

    @Override
    public void suspend() {
        downloadManager.suspend();
    }

    @Override
    public void resume() {
        downloadManager.resume();
    }

    @Override
    public void releaseLicense() {
        drmLicenseManager.releaseLicense();
    }

    @Override
    public void downloadLicense() throws NoConnectionException {
        // Passing false requests a fresh license download, while renewOfflineLicense passes true
        // to force an update.
        drmLicenseManager.requestLicense(false);
    }

    @Override
    public void renewOfflineLicense() throws NoConnectionException {
        drmLicenseManager.requestLicense(true);
    }

    @Override
    public OfflineSourceConfig getOfflineSourceConfig() {
        return downloadManager.getOfflineSourceConfig();
    }

    @Override
    public void deleteAll() {
        downloadManager.deleteAll();
    }

    @Override
    public void getOptions() {
        // The Unit returned by the download manager is discarded.
        downloadManager.getOptions();
    }

    @Override
    public DrmLicenseInformation getRemainingOfflineLicenseDuration() {
        return drmLicenseManager.getRemainingOfflineLicenseDuration();
    }

    @Override
    public long getUsedStorage() {
        return downloadManager.getUsedStorage();
    }
}
