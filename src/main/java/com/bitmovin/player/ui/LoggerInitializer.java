package com.bitmovin.player.ui;

import e.y.d.n;

/**
 * Supplies EventRegistry's logger; one shared instance.
 */
final class LoggerInitializer extends n<i.c.b_2> implements e.y.c.a<i.c.b_2>
{
    public static final LoggerInitializer INSTANCE;
    
    static {
        INSTANCE = new LoggerInitializer();
    }
    
    LoggerInitializer() {
        super(0);
    }
    
    @Override
    public final i.c.b_2 invoke() {
        // The logger is named after WebPlayerUi, not EventRegistry.
        return i.c.c_2.i(WebPlayerUi.class);
    }
}
