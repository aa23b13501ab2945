package com.bitmovin.player.ads;

final class LoggerInitializer extends e.y.d.n<i.c.b_2> implements e.y.c.a<i.c.b_2> {
    /**
     * Single shared instance; invoke supplies the value held by AdItemUtils' logger field.
     */
    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    LoggerInitializer() {
        super(0);
    }

    @Override
    public final i.c.b_2 invoke() {
        return i.c.c_2.i(AdManager.class);
    }
}
