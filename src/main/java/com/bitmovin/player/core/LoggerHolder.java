/*
 * Hands out one shared SLF4J logger, named after `PlaybackController`, which is created only on
 * the first `getLogger` call.
 */
package com.bitmovin.player.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerHolder {

    /**
     * `LazyKt.lazy` with only an initializer uses Kotlin's synchronized mode, so concurrent first
     * calls still build a single logger.
     */
    private static final Lazy<Logger> logger = LazyKt.lazy(LoggerInitializer.INSTANCE);

    public static final Logger getLogger() {
        return getCachedLogger();
    }

    private static final Logger getCachedLogger() {
        return (Logger) logger.getValue();
    }

    /**
     * Stateless initializer kept as a singleton and passed to `lazy`; its `invoke` runs at most
     * once.
     */
    static final class LoggerInitializer extends Lambda<Logger> implements Function0<Logger> {
        public static final LoggerInitializer INSTANCE = new LoggerInitializer();

        LoggerInitializer() {
            super(0);
        }

        @Override
        public final Logger invoke() {
            Logger logger = LoggerFactory.getLogger(PlaybackController.class);
            return logger;
        }
    }
}
