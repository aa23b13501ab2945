package com.bitmovin.player.licensing;

import e.y.d.m;

public final class LicenseLogger {
    private static final i.c.b_2 logger;

    static {
        // The logger is obtained for DefaultImpressionService, so its entries carry that class's
        // name.
        i.c.b_2 logger2 = i.c.c_2.i(DefaultImpressionService.class);
        m.d(logger2, "getLogger(T::class.java)");
        logger = logger2;
    }

    public static final i.c.b_2 getLogger() {
        return logger;
    }
}
