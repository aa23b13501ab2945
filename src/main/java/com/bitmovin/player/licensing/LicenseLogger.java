/*
 * Holds one SLF4J logger that callers share through getLogger. It is created once when the class
 * initializes and is checked to be non-null.
 */
package com.bitmovin.player.licensing;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseLogger {
    private static final org.slf4j.Logger logger;

    static {
        org.slf4j.Logger logger2 = org.slf4j.LoggerFactory.getLogger(DefaultImpressionService.class);
        Intrinsics.checkNotNullExpressionValue(logger2, "getLogger(T::class.java)");
        logger = logger2;
    }

    public static final org.slf4j.Logger getLogger() {
        return logger;
    }
}
