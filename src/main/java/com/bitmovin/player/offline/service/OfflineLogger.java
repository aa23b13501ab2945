/*
 * Holds one shared SLF4J logger, named after DefaultOfflineDrmLicenseManager, for the offline
 * service code.
 */
package com.bitmovin.player.offline.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OfflineLogger {

    private static final Logger logger = LoggerFactory.getLogger(DefaultOfflineDrmLicenseManager.class);

    public static final Logger getLogger() {
        return logger;
    }
}
