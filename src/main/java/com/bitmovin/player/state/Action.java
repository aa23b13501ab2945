package com.bitmovin.player.state;

import java.util.List;

/**
 * Base of every store action. StateStore.registerHandler dispatches getChildren() after the action
 * itself.
 */
public abstract class Action {
    private final List<Action> children;

    public List<Action> getChildren() {
        return this.children;
    }

    private Action() {
        this.children = e.t.l.f();
    }

    public Action(e.y.d.h_2 marker) {
        this();
    }
}
