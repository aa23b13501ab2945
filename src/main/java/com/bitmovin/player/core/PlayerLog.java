package com.bitmovin.player.core;

public final class PlayerLog {
    /**
     * One shared logger, named after CastPlayer, for all callers.
     */
    private static final i.c.b_2 logger = i.c.c_2.i(CastPlayer.class);

    public static final i.c.b_2 getLogger() {
        return logger;
    }
}
