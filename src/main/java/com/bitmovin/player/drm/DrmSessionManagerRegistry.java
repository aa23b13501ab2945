/*
 * Holds one prepared SessionTrackingDrmManager per distinct DRM configuration, keyed by
 * DrmConfigKey. Configurations with equal UUID, license URL and keep-alive flag share one entry.
 * addSessionManager prepares and stores a manager, and getSessionManager looks it up, returning
 * null when absent. releaseAll releases every tracked session and manager, then empties the map.
 */
package com.bitmovin.player.drm;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.util.DeviceInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DrmSessionManagerRegistry {
    private final Map<DrmConfigKey, SessionTrackingDrmManager> sessionManagers = new LinkedHashMap();

    public final DrmSessionManager getSessionManager(DrmConfig drmConfig) {
        Intrinsics.checkNotNullParameter(drmConfig, "drmConfig");
        return this.sessionManagers.get(DrmConfigKeyFactory.createKey(drmConfig));
    }

    public final void releaseAll() {
        // Below SDK level 18 nothing is released and the map keeps its entries. Later lookups
        // still find the old managers there.
        if (DeviceInfo.getSdkVersion() >= 18) {
            for (SessionTrackingDrmManager sessionTrackingDrmManager : this.sessionManagers.values()) {
                sessionTrackingDrmManager.releaseAllSessions();
            }
            this.sessionManagers.clear();
        }
    }

    /**
     * Same as releaseAll.
     */
    public final void release() {
        releaseAll();
    }

    public final void addSessionManager(DrmConfig drmConfig, SessionTrackingDrmManager sessionTrackingDrmManager) {
        Intrinsics.checkNotNullParameter(drmConfig, "drmConfig");
        Intrinsics.checkNotNullParameter(sessionTrackingDrmManager, "drmSessionManager");
        // A duplicate key throws IllegalStateException before prepare runs. In that case the
        // stored manager stays in place and the new one is never prepared or stored.
        if (this.sessionManagers.get(DrmConfigKeyFactory.createKey(drmConfig)) == null) {
            sessionTrackingDrmManager.prepare();
            this.sessionManagers.put(DrmConfigKeyFactory.createKey(drmConfig), sessionTrackingDrmManager);
            return;
        }
        throw new IllegalStateException("drm session manager already present for this config.");
    }
}
