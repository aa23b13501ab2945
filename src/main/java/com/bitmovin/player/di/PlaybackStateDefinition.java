/*
 * Koin definition that produces a newly constructed DrmSessionManagerRegistry with no
 * dependencies.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.drm.DrmSessionManagerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlaybackStateDefinition extends Lambda<DrmSessionManagerRegistry> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DrmSessionManagerRegistry> {
    public static final PlaybackStateDefinition INSTANCE = new PlaybackStateDefinition();

    PlaybackStateDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Nothing is resolved from the scope, and the parameters are unused beyond the null
        // checks. The registry can therefore be built regardless of what else the scope defines,
        // and each call constructs a new one.
        return new DrmSessionManagerRegistry();
    }
}
