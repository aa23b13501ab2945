package com.bitmovin.player.casting;

/**
 * Notifies the owning mapper's change listener whenever the source mapping is replaced.
 */
public final class SourceMapObserver extends e.a0.a {
    final CastPlayerSourceMapper owner;

    public SourceMapObserver(Object capturedValue, Object initialValue, CastPlayerSourceMapper castPlayerSourceMapper) {
        super(initialValue);
        this.owner = castPlayerSourceMapper;
    }

    @Override
    protected void afterChange(e.d0.i_2 property, Object oldValue, Object newValue) {
        e.y.c.a<e.s> changeListener;
        e.y.d.m.e(property, "property");
        if ((changeListener = this.owner.getChangeListener()) == null) {
            return;
        }
        changeListener.invoke();
    }
}
