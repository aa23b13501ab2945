/*
 * Factory function that builds a DependencyContainer around the given Koin application, rejecting
 * a null application before construction.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

public final class DependencyContainerKt {
    public static final DependencyContainer createContainer(org.koin.core.KoinApplication koinApp) {
        Intrinsics.checkNotNullParameter(koinApp, "koinApp");
        return new DependencyContainer(koinApp);
    }
}
