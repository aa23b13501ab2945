package com.bitmovin.player.casting;

public final class CastLogger {
    /**
     * One shared logger for the casting classes, named after CastPlayer2.
     */
    private static final i.c.b_2 LOG = i.c.c_2.i(CastPlayer2.class);

    public static final i.c.b_2 getLogger() {
        return LOG;
    }
}
