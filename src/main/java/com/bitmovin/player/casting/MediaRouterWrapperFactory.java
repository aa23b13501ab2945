package com.bitmovin.player.casting;

import android.content.Context;

public final class MediaRouterWrapperFactory {
    /**
     * Wraps the router instance obtained for the given context in a DefaultMediaRouterWrapper.
     */
    public static final MediaRouterWrapper create(Context context) {
        e.y.d.m.e(context, "context");
        b.p.m.v mediaRouter = b.p.m.v.h(context);
        e.y.d.m.d(mediaRouter, "getInstance(context)");
        return new DefaultMediaRouterWrapper(mediaRouter);
    }
}
