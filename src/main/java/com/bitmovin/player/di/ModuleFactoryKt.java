/*
 * Top-level function that returns a fresh ModuleFactory; nothing is cached between calls.
 */
package com.bitmovin.player.di;

public final class ModuleFactoryKt {
    public static final ModuleFactory createModuleFactory() {
        return new ModuleFactory();
    }
}
