/*
 * Kotlin observable-property delegate that backs CastPlayerSourceMapper's source mapping; after
 * each assignment it calls the owner's change listener, if one is set.
 */
package com.bitmovin.player.casting;

/**
 * Notifies the owning mapper's change listener whenever the source mapping is replaced.
 */
public final class SourceMapObserver extends kotlin.properties.ObservableProperty {
    final CastPlayerSourceMapper owner;

    public SourceMapObserver(Object capturedValue, Object initialValue, CastPlayerSourceMapper castPlayerSourceMapper) {
        super(initialValue);
        this.owner = castPlayerSourceMapper;
    }

    /**
     * Runs after every setValue, even when the new map equals the old one, so listeners may be
     * called for an unchanged mapping.
     */
    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        kotlin.jvm.functions.Function0<kotlin.Unit> changeListener;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(property, "property");
        if ((changeListener = this.owner.getChangeListener()) == null) {
            return;
        }
        changeListener.invoke();
    }
}
