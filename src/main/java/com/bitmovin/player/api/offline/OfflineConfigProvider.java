/*
 * Gives static access to the offline config by going through the OfflineContentManager companion.
 */
package com.bitmovin.player.api.offline;

public final class OfflineConfigProvider {
    public static OfflineConfig getOfflineConfig() {
        return OfflineContentManager.Companion.getOfflineConfig();
    }
}
