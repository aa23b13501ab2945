package com.bitmovin.player.di;

import e.y.d.m;

public final class DependencyContainerKt {
    /**
     * Returns a new container on every call, with none shared between calls.
     */
    public static final DependencyContainer createContainer(i.b.b.b_2 koinApp) {
        m.e(koinApp, "koinApp");
        return new DependencyContainer(koinApp);
    }
}
