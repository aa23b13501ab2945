/*
 * Helpers for scheduled ad items: one reads the type of the item's current source, and one exposes
 * a shared logger named after WaterfallAdLoader.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdSourceType;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScheduledAdItemKt {
    private static final Logger logger = LoggerFactory.getLogger(WaterfallAdLoader.class);

    public static final AdSourceType getAdSourceType(ScheduledAdItem scheduledAdItem) {
        Intrinsics.checkNotNullParameter(scheduledAdItem, "<this>");
        // The current source index is used directly on the sources array. An index outside the
        // array throws instead of returning a type.
        return scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getCurrentSourceIndex()].getType();
    }

    public static final Logger getLogger() {
        return logger;
    }
}
