/*
 * Holds one lazily created SLF4J logger, named after DrmErrorListener, and hands it out to DRM
 * code through getLogger.
 */
package com.bitmovin.player.drm2;

import kotlin.jvm.internal.Lambda;

public final class DrmLogHolder {
    /**
     * The factory runs on the first getValue, so the logger is built once, on the first getLogger
     * call.
     */
    private static final kotlin.Lazy logger = kotlin.LazyKt.lazy(DrmLoggerFactory.INSTANCE);

    // Lazily creates the logger for the DRM error listener
    static final class DrmLoggerFactory extends Lambda<org.slf4j.Logger> implements kotlin.jvm.functions.Function0<org.slf4j.Logger> {
        public static final DrmLoggerFactory INSTANCE = new DrmLoggerFactory();

        DrmLoggerFactory() {
            super(0);
        }

        @Override
        public final org.slf4j.Logger invoke() {
            return org.slf4j.LoggerFactory.getLogger(DrmErrorListener.class);
        }
    }

    public static final org.slf4j.Logger getLogger() {
        return resolveLogger();
    }

    private static final org.slf4j.Logger resolveLogger() {
        return (org.slf4j.Logger) logger.getValue();
    }
}
