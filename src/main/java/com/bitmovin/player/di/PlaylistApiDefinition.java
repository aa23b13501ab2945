/*
 * Supplies the PlaylistApi of a Koin scope as a ServiceSourceProvider backed by the scope's
 * PlaybackService and PlayerConfigService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.source.ServiceSourceProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlaylistApiDefinition extends Lambda<PlaylistApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaylistApi> {
    public static final PlaylistApiDefinition INSTANCE = new PlaylistApiDefinition();

    PlaylistApiDefinition() {
        super(2);
    }

    @Override
    public final PlaylistApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Both dependencies come from the scope that resolves PlaylistApi; PlayerCoreDefinition
        // resolves PlaylistApi too, so a missing PlaybackService or PlayerConfigService also stops
        // the player from being built. No start call follows.
        return new ServiceSourceProvider((PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null));
    }
}
