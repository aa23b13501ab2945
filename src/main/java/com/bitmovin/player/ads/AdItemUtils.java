/*
 * Keeps a logger that is created on first use, and releases an ad item by destroying its
 * AdsManager and then clearing it from the item, so a second release finds null and does nothing.
 */
package com.bitmovin.player.ads;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public final class AdItemUtils {
    /**
     * Created by LoggerInitializer the first time getLogger is called.
     */
    private static final kotlin.Lazy logger = kotlin.LazyKt.lazy(LoggerInitializer.INSTANCE);

    // Getters
    public static final org.slf4j.Logger getLogger() {
        return getLoggerLazy();
    }

    // Ad lifecycle

    public static final void releaseAdItem(ScheduledAdItem adItem) {
        destroyAdsManager(adItem);
    }

    private static final org.slf4j.Logger getLoggerLazy() {
        return (org.slf4j.Logger)logger.getValue();
    }

    // Helper methods

    private static final void destroyAdsManager(ScheduledAdItem adItem) {
        if (adItem.getAdsManager() == null) {
            return;
        }
        adItem.getAdsManager().destroy();
        adItem.setAdsManager((AdsManager) null);
    }
}
