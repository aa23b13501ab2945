/*
 * Holds one logger for the thumbnail code. It is created once when the class loads and named after
 * DefaultThumbnailService, so its output is grouped under that class.
 */
package com.bitmovin.player.thumbnail;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailLoggerKt {

    private static final org.slf4j.Logger logger;

    public static final org.slf4j.Logger getLogger() {
        return logger;
    }

    static {
        org.slf4j.Logger createdLogger = org.slf4j.LoggerFactory.getLogger(DefaultThumbnailService.class);
        Intrinsics.checkNotNullExpressionValue(createdLogger, "getLogger(T::class.java)");
        logger = createdLogger;
    }
}
