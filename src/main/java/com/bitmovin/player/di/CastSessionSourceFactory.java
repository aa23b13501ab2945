/*
 * Provides CastMediaClientListener as a CastSourceSynchronizer over the shared sources mapper and
 * sources manager, with no start call.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastSourceSynchronizer;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastSessionSourceFactory extends kotlin.jvm.internal.Lambda<CastMediaClientListener> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastMediaClientListener> {
    public static final CastSessionSourceFactory INSTANCE = new CastSessionSourceFactory();

    CastSessionSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMediaClientListener invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Both lookups are unqualified, so the synchronizer works on the same mapper and manager
        // instances that the messaging-service factories use.
        Object resolvedSourcesMapper = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesMapper.class), null, null);
        CastSourcesMapper sourcesMapper = (CastSourcesMapper) resolvedSourcesMapper;
        Object resolvedSourcesManager = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null);
        return new CastSourceSynchronizer(sourcesMapper, (CastSourcesManager) resolvedSourcesManager);
    }
}
