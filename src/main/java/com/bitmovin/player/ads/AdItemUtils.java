package com.bitmovin.player.ads;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public final class AdItemUtils {
    private static final e.e_2 logger = e.f_2.a(LoggerInitializer.INSTANCE);

    // Getters
    public static final i.c.b_2 getLogger() {
        return getLoggerLazy();
    }

    // Ad lifecycle

    public static final void releaseAdItem(ScheduledAdItem adItem) {
        destroyAdsManager(adItem);
    }

    private static final i.c.b_2 getLoggerLazy() {
        return (i.c.b_2)logger.getValue();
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
