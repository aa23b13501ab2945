/*
 * Supplies the SLF4J logger behind EventRegistry's lazy field; each invoke asks LoggerFactory for
 * the logger named after WebPlayerUi.
 */
package com.bitmovin.player.ui;

import kotlin.jvm.internal.Lambda;

final class LoggerInitializer extends Lambda<org.slf4j.Logger> implements kotlin.jvm.functions.Function0<org.slf4j.Logger>
{
    public static final LoggerInitializer INSTANCE;
    
    static {
        INSTANCE = new LoggerInitializer();
    }
    
    LoggerInitializer() {
        super(0);
    }
    
    @Override
    public final org.slf4j.Logger invoke() {
        return org.slf4j.LoggerFactory.getLogger(WebPlayerUi.class);
    }
}
