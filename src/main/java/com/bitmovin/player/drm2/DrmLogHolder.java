package com.bitmovin.player.drm2;

import e.y.d.n;

public final class DrmLogHolder {
    /**
     * The logger is named after DrmErrorListener, so DRM session errors are logged under that
     * class.
     */
    private static final e.e_2 logger = e.f_2.a(DrmLoggerFactory.INSTANCE);

    // Lazily creates the logger for the DRM error listener
    static final class DrmLoggerFactory extends n<i.c.b_2> implements e.y.c.a<i.c.b_2> {
        public static final DrmLoggerFactory INSTANCE = new DrmLoggerFactory();

        DrmLoggerFactory() {
            super(0);
        }

        @Override
        public final i.c.b_2 invoke() {
            return i.c.c_2.i(DrmErrorListener.class);
        }
    }

    public static final i.c.b_2 getLogger() {
        return resolveLogger();
    }

    private static final i.c.b_2 resolveLogger() {
        return (i.c.b_2) logger.getValue();
    }
}
