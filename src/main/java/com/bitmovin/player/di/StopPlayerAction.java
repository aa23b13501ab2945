package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerComponent;

import e.s;
import e.y.d.n;

/**
 * Stops the component it is given. A null component is ignored.
 */
public final class StopPlayerAction extends n implements e.y.c.l {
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
        // An argument that is not a PlayerComponent fails the cast with ClassCastException.
        stopPlayer((PlayerComponent) playerComponent);
        return s.a;
    }
}
