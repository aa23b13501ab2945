package com.bitmovin.player.casting;

/**
 * Exposes the media router's selector and callback registration behind an interface.
 */
public interface MediaRouterWrapper {
    b.p.m.v.i_2 getSelector();

    void addCallback(b.p.m.u selector, b.p.m.v.b_2 callback);

    void removeCallback(b.p.m.v.b_2 callback);
}
