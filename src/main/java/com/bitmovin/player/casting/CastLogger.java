/*
 * Exposes one shared SLF4J logger for the casting package, created once when the class loads.
 */
package com.bitmovin.player.casting;

public final class CastLogger {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(CastPlayer2.class);

    public static final org.slf4j.Logger getLogger() {
        return LOG;
    }
}
