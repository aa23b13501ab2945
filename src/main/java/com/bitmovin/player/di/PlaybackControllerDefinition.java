package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.timing.PlayerEventConfig;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies PlayerEventConfig, built from the clock registered under c.b.b.b.c2.j.b_2.
 */
final class PlaybackControllerDefinition extends n<PlayerEventConfig> implements p<i.b.b.k.a, i.b.b.h.a, PlayerEventConfig> {
    public static final PlaybackControllerDefinition INSTANCE = new PlaybackControllerDefinition();

    PlaybackControllerDefinition() {
        super(2);
    }

    @Override
    public final PlayerEventConfig invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // Looks up the clock type directly, so it receives whatever ClockDefinition supplies.
        return new PlayerEventConfig((c.b.b.b.c2.j.b_2) scope.j(a0.b(c.b.b.b.c2.j.b_2.class), null, null));
    }
}
