package com.bitmovin.player.di;

import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.consent.DefaultLicensingService;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.CoroutineScopeProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies ConsentManager as a DefaultLicensingService. HttpRequester and DeficiencyReporting must
 * both resolve from the scope first. The service is returned without a start() call.
 */
final class AdStateFactory extends n<ConsentManager> implements p<i.b.b.k.a, i.b.b.h.a, ConsentManager> {
    public static final AdStateFactory INSTANCE = new AdStateFactory();

    AdStateFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final ConsentManager invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new DefaultLicensingService((CoroutineScopeProvider) scope.j(a0.b(CoroutineScopeProvider.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (DeficiencyReporting) scope.j(a0.b(DeficiencyReporting.class), null, null), (HttpRequester) scope.j(a0.b(HttpRequester.class), null, null));
    }
}
