/*
 * Backs a value with a MutableStateFlow: getValue reads the flow's current value and getFlow
 * exposes the flow to observers.
 */
package com.bitmovin.player.state;

public final class MutableStateImpl<T> implements MutableState<T> {
    private final kotlinx.coroutines.flow.MutableStateFlow<T> flow;

    public MutableStateImpl(T initialValue) {
        this.flow = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initialValue);
    }

    @Override
    public kotlinx.coroutines.flow.StateFlow<T> getFlow() {
        return this.flow;
    }

    /**
     * StateFlow conflates equal values, so setting a value equal to the current one emits nothing
     * new.
     */
    @Override
    public void setValue(T value) {
        this.flow.setValue(value);
    }

    @Override
    public T getValue() {
        return getFlow().getValue();
    }
}
