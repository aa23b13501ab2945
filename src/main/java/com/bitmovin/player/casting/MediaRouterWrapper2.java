package com.bitmovin.player.casting;

/**
 * Forwards each call unchanged to the router passed in, after checking its arguments.
 */
final class MediaRouterWrapper2 implements MediaRouterWrapper {
    private final b.p.m.v mediaRouter;

    public MediaRouterWrapper2(b.p.m.v mediaRouter) {
        e.y.d.m.e(mediaRouter, "mediaRouter");
        this.mediaRouter = mediaRouter;
    }

    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public void addCallback(b.p.m.u selector, b.p.m.v.b_2 callback) {
        e.y.d.m.e(selector, "selector");
        e.y.d.m.e(callback, "callback");
        this.mediaRouter.a(selector, callback);
    }

    /**
     * Returns what the router reports as the selected route; despite the name, no selector is
     * built here.
     */
    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public b.p.m.v.i_2 getSelector() {
        b.p.m.v.i_2 selectedRoute = this.mediaRouter.l();
        e.y.d.m.d(selectedRoute, "mediaRouter.selectedRoute");
        return selectedRoute;
    }

    @Override // com.bitmovin.player.casting.MediaRouterWrapper
    public void removeCallback(b.p.m.v.b_2 callback) {
        e.y.d.m.e(callback, "callback");
        this.mediaRouter.p(callback);
    }
}
