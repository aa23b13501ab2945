package com.bitmovin.player.ads;

import i.c.b_2;
import i.c.c_2;

public final class CompositeAdPlayerLogger {
    /**
     * Created with CompositeAdPlayer.class and used by playAd.
     */
    private static final b_2 logger = c_2.i(CompositeAdPlayer.class);

    public static final b_2 getLogger() {
        return logger;
    }
}
