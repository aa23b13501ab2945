/*
 * Supplies the logger for the lazy field in AdItemUtils, created on first use and named after the
 * AdManager class.
 */
package com.bitmovin.player.ads;

final class LoggerInitializer extends kotlin.jvm.internal.Lambda<org.slf4j.Logger> implements kotlin.jvm.functions.Function0<org.slf4j.Logger> {
    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    LoggerInitializer() {
        super(0);
    }

    @Override
    public final org.slf4j.Logger invoke() {
        return org.slf4j.LoggerFactory.getLogger(AdManager.class);
    }
}
