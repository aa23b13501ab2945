/*
 * One-argument callback that disposes whatever DisposableComponent it is handed, and does nothing
 * when handed null.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.DisposableComponent;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class DisposeContainerAction extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DisposeContainerAction INSTANCE = new DisposeContainerAction();

    public DisposeContainerAction() {
        super(1);
    }

    public final void disposeContainer(DisposableComponent component) {
        if (component != null) {
            component.dispose();
        }
    }

    @Override
    public Object invoke(Object disposableComponent) {
        // The cast accepts null but throws ClassCastException for any other argument that is not a
        // DisposableComponent; a completed call always yields Unit.
        disposeContainer((DisposableComponent) disposableComponent);
        return Unit.INSTANCE;
    }
}
