package com.bitmovin.player.drm;

import c.b.e.y.c_2;

/**
 * Each constant carries its lowercase name in a c_2 annotation.
 */
public enum DrmSystem {
    @c_2("widevine")
    Widevine,
    @c_2("playready")
    Playready,
    @c_2("clearkey")
    Clearkey
}
