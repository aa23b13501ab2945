/*
 * Builds a DefaultLicensingService from a Koin scope and hands it out as a ConsentManager. Each of
 * its five constructor arguments is looked up in that scope by Kotlin class, with no qualifier and
 * no parameters. All five types must therefore be resolvable there, or the call fails.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.consent.DefaultLicensingService;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.CoroutineScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdStateFactory extends Lambda<ConsentManager> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ConsentManager> {
    /**
     * One shared instance is enough, because invoke keeps no state between calls.
     */
    public static final AdStateFactory INSTANCE = new AdStateFactory();

    AdStateFactory() {
        // Arity 2 matches the two arguments that Function2.invoke takes.
        super(2);
    }

    @Override // e.y.c.p
    public final ConsentManager invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Dependencies are resolved left to right in constructor order. The definition parameters
        // are null-checked but never read, and the service is returned without a start call.
        return new DefaultLicensingService((CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null), (HttpRequester) scope.get(Reflection.getOrCreateKotlinClass(HttpRequester.class), null, null));
    }
}
