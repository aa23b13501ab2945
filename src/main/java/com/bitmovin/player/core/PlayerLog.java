/*
 * Holds one shared SLF4J logger, named after CastPlayer, for cast playback errors.
 */
package com.bitmovin.player.core;

public final class PlayerLog {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastPlayer.class);

    public static final org.slf4j.Logger getLogger() {
        return logger;
    }
}
