/*
 * Returns a new ComponentFactory on each call; no instance is kept.
 */
package com.bitmovin.player.util;

public final class ComponentFactoryProvider {
    public static final ComponentFactory createComponentFactory() {
        return new ComponentFactory();
    }
}
