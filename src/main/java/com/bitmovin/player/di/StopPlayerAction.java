/*
 * One-argument callback that stops the PlayerComponent it is handed and ignores null.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerComponent;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class StopPlayerAction extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final StopPlayerAction INSTANCE = new StopPlayerAction();

    public StopPlayerAction() {
        super(1);
    }

    public final void stopPlayer(PlayerComponent component) {
        if (component != null) {
            component.stop();
        }
    }

    @Override
    public Object invoke(Object playerComponent) {
        // Any non-null argument that is not a PlayerComponent makes the cast throw
        // ClassCastException; otherwise the result is Unit.
        stopPlayer((PlayerComponent) playerComponent);
        return Unit.INSTANCE;
    }
}
