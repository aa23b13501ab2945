package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.DefaultPlayerConfigService;
import com.bitmovin.player.core.PlayerConfigService;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Unlike the other factories here, this one carries state. The player config and id given at
 * construction go into every DefaultPlayerConfigService it builds.
 */
final class PlayerInstanceFactory extends n<PlayerConfigService> implements p<i.b.b.k.a, i.b.b.h.a, PlayerConfigService> {
    final PlayerConfig playerConfig;

    final String id;

    PlayerInstanceFactory(PlayerConfig playerConfig, String str) {
        super(2);
        this.playerConfig = playerConfig;
        this.id = str;
    }

    @Override // e.y.c.p
    public final PlayerConfigService invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        DefaultPlayerConfigService defaultPlayerConfigService = new DefaultPlayerConfigService((Context) scope.j(a0.b(Context.class), null, null), this.playerConfig, this.id);
        // The service is started before it is returned, so anything that resolves
        // PlayerConfigService gets one that has already started.
        defaultPlayerConfigService.start();
        return defaultPlayerConfigService;
    }
}
