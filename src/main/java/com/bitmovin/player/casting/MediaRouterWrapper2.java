/*
 * Adapts an androidx MediaRouter to the MediaRouterWrapper interface by forwarding each call to
 * it, and rejects null arguments first with Kotlin's checkNotNullParameter.
 */
package com.bitmovin.player.casting;

final class MediaRouterWrapper2 implements MediaRouterWrapper {
    private final androidx.mediarouter.media.MediaRouter mediaRouter;

    public MediaRouterWrapper2(androidx.mediarouter.media.MediaRouter mediaRouter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaRouter, "mediaRouter");
        this.mediaRouter = mediaRouter;
    }

    /**
     * Registers the callback for routes matching the selector; a null argument throws before the
     * router is touched.
     */
    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public void addCallback(androidx.mediarouter.media.MediaRouteSelector selector, androidx.mediarouter.media.MediaRouter.Callback callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selector, "selector");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        this.mediaRouter.addCallback(selector, callback);
    }

    /**
     * Returns the router's currently selected route; checkNotNullExpressionValue throws if the
     * router gives null, so callers never receive null.
     */
    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public androidx.mediarouter.media.MediaRouter.RouteInfo getSelector() {
        androidx.mediarouter.media.MediaRouter.RouteInfo selectedRoute = this.mediaRouter.getSelectedRoute();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectedRoute, "mediaRouter.selectedRoute");
        return selectedRoute;
    }

    /**
     * Forwards the removal of a callback earlier passed to addCallback; a null callback throws.
     */
    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public void removeCallback(androidx.mediarouter.media.MediaRouter.Callback callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        this.mediaRouter.removeCallback(callback);
    }
}
