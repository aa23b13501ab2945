package com.bitmovin.player.consent;

import e.y.d.m;

public final class ConsentLogger {
    private static final i.c.b_2 logger;

    static {
        // The logger is obtained for DefaultLicensingService, so its entries carry that class's
        // name.
        i.c.b_2 logger2 = i.c.c_2.i(DefaultLicensingService.class);
        m.d(logger2, "getLogger(T::class.java)");
        logger = logger2;
    }

    public static final i.c.b_2 getLogger() {
        return logger;
    }
}
