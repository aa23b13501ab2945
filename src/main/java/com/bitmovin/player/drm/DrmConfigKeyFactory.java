/*
 * Builds a DrmConfigKey from a DrmConfig's UUID, license URL and keep-sessions-alive flag.
 * createKey simply delegates to buildKey.
 */
package com.bitmovin.player.drm;

import com.bitmovin.player.api.drm.DrmConfig;

public final class DrmConfigKeyFactory {
    public static final DrmConfigKey createKey(DrmConfig drmConfig) {
        return buildKey(drmConfig);
    }

    private static final DrmConfigKey buildKey(DrmConfig drmConfig) {
        return new DrmConfigKey(drmConfig.getUuid(), drmConfig.getLicenseUrl(), drmConfig.shouldKeepDrmSessionsAlive());
    }
}
