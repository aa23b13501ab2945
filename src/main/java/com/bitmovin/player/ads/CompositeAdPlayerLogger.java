/*
 * Holds one shared SLF4J logger, named after CompositeAdPlayer, which that class uses for its
 * debug messages.
 */
package com.bitmovin.player.ads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompositeAdPlayerLogger {
    private static final Logger logger = LoggerFactory.getLogger(CompositeAdPlayer.class);

    public static final Logger getLogger() {
        return logger;
    }
}
