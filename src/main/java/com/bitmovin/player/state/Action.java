/*
 * Base for state-store actions. Children default to an empty list, and subclasses may override
 * getChildren to chain follow-up actions.
 */
package com.bitmovin.player.state;

import java.util.List;

public abstract class Action {
    private final List<Action> children;

    public List<Action> getChildren() {
        return this.children;
    }

    private Action() {
        this.children = kotlin.collections.CollectionsKt.emptyList();
    }

    public Action(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
