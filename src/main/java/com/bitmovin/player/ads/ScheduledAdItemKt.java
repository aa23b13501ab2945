package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdSourceType;

import e.y.d.m;

import i.c.b_2;
import i.c.c_2;

public final class ScheduledAdItemKt {
    /**
     * Created once with WaterfallAdLoader.class and shared by its log calls.
     */
    private static final b_2 logger = c_2.i(WaterfallAdLoader.class);

    /**
     * An index outside the sources array throws ArrayIndexOutOfBoundsException.
     */
    public static final AdSourceType getAdSourceType(ScheduledAdItem scheduledAdItem) {
        m.e(scheduledAdItem, "<this>");
        return scheduledAdItem.getAdBreak().getSources()[scheduledAdItem.getCurrentSourceIndex()].getType();
    }

    public static final b_2 getLogger() {
        return logger;
    }
}
