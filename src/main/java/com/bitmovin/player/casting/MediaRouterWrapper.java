/*
 * Abstracts the media router calls the casting code needs: reading a route through getSelector,
 * and adding or removing a callback for a route selector.
 */
package com.bitmovin.player.casting;

public interface MediaRouterWrapper {
    androidx.mediarouter.media.MediaRouter.RouteInfo getSelector();

    void addCallback(androidx.mediarouter.media.MediaRouteSelector selector, androidx.mediarouter.media.MediaRouter.Callback callback);

    void removeCallback(androidx.mediarouter.media.MediaRouter.Callback callback);
}
