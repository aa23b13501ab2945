package com.bitmovin.player.thumbnail;

import e.y.d.m;

public final class ThumbnailLoggerKt {

    private static final i.c.b_2 logger;

    public static final i.c.b_2 getLogger() {
        return logger;
    }

    static {
        // The logger is obtained once, at class load, for DefaultThumbnailService.class and not
        // for this class.
        i.c.b_2 createdLogger = i.c.c_2.i(DefaultThumbnailService.class);
        m.d(createdLogger, "getLogger(T::class.java)");
        logger = createdLogger;
    }
}
