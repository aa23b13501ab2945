/*
 * Builds a MediaRouterWrapper around the process-wide androidx MediaRouter for the given context,
 * wrapped in MediaRouterWrapper2. A null context throws.
 */
package com.bitmovin.player.casting;

import android.content.Context;

public final class MediaRouterWrapperFactory {
    public static final MediaRouterWrapper create(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        androidx.mediarouter.media.MediaRouter mediaRouter = androidx.mediarouter.media.MediaRouter.getInstance(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaRouter, "getInstance(context)");
        return new MediaRouterWrapper2(mediaRouter);
    }
}
