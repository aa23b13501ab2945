package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerContext;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies a new PlayerContext that depends on nothing in the scope.
 */
final class ConfigDefinition extends n<PlayerContext> implements p<i.b.b.k.a, i.b.b.h.a, PlayerContext> {
    public static final ConfigDefinition INSTANCE = new ConfigDefinition();

    ConfigDefinition() {
        super(2);
    }

    @Override
    public final PlayerContext invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new PlayerContext();
    }
}
