package com.bitmovin.player.offline.service;

import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.DrmLicenseInformation;

/**
 * License side of one offline content; OfflineContentManagerImpl routes download and renewal calls
 * here.
 */
public interface OfflineDrmLicenseManager {

    /**
     * Requests the offline DRM license.
     * @param forceUpdate true when the offline license is renewed, false when it is downloaded.
     *
     * @throws NoConnectionException if there is no network connection
     */
    void requestLicense(boolean forceUpdate) throws NoConnectionException;

    void release();

    DrmLicenseInformation getRemainingOfflineLicenseDuration();

    void releaseLicense();
}
