package com.bitmovin.player.state;

/**
 * Base for stores bound to one source ID. T fixes the actions they accept.
 */
public abstract class ScopedState<T extends Action> {

    private final String sourceId;

    public ScopedState(String sourceId) {
        this.sourceId = sourceId;
    }

    public final String getSourceId() {
        return sourceId;
    }

    /**
     * Applies the action to the values this state holds.
     */
    public abstract void reduce(T action);
}
