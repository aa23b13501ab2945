package com.bitmovin.player.di;

import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.state.PlaybackReducer;
import com.bitmovin.player.state.StoreKt;
import com.bitmovin.player.state.StoreRegistry;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Holds no state and is reused through INSTANCE. Each call builds a new StoreRegistry from an
 * app-state reducer and a playback reducer, both given their default arguments.
 */
final class PlayerSettingsFactory extends n<StoreRegistry> implements p<i.b.b.k.a, i.b.b.h.a, StoreRegistry> {
    public static final PlayerSettingsFactory INSTANCE = new PlayerSettingsFactory();

    PlayerSettingsFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final StoreRegistry invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return StoreKt.createStore(new AppStateReducer(null, null, null, null, 15, null), new PlaybackReducer(null, null, 3, null));
    }
}
