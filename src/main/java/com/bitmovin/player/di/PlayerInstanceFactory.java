/*
 * Creates a PlayerConfigService2 from the scope's Context plus a PlayerConfig and id captured at
 * construction, starts it, and returns it as PlayerConfigService. The factories beside it are
 * stateless and share one instance. This one has no shared instance, because each factory carries
 * its own config and id.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.PlayerConfigService2;
import com.bitmovin.player.core.PlayerConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerInstanceFactory extends Lambda<PlayerConfigService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlayerConfigService> {
    /**
     * Passed unchanged to every service this factory creates.
     */
    final PlayerConfig playerConfig;

    final String id;

    /**
     * Neither argument is null-checked here. Both go straight to the PlayerConfigService2
     * constructor on each invoke.
     */
    PlayerInstanceFactory(PlayerConfig playerConfig, String str) {
        super(2);
        this.playerConfig = playerConfig;
        this.id = str;
    }

    @Override // e.y.c.p
    public final PlayerConfigService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        PlayerConfigService2 defaultPlayerConfigService = new PlayerConfigService2((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), this.playerConfig, this.id);
        // The service is started before it is returned, so its start has run before any dependent
        // resolves it.
        defaultPlayerConfigService.start();
        return defaultPlayerConfigService;
    }
}
