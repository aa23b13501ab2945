package com.bitmovin.player.di;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies the SourceScopeManager and hands it out already started.
 */
final class NodeStartupDefinition extends n<SourceScopeManager> implements p<i.b.b.k.a, i.b.b.h.a, SourceScopeManager> {
    public static final NodeStartupDefinition INSTANCE = new NodeStartupDefinition();

    NodeStartupDefinition() {
        super(2);
    }

    @Override
    public final SourceScopeManager invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // DependencyContainer is looked up twice: once for the Koin app it exposes, once as the
        // third constructor argument.
        SourceScopeManager sourceScopeManager = new SourceScopeManager(((DependencyContainer) scope.j(a0.b(DependencyContainer.class), null, null)).getKoinApp().b(), (ModuleFactory) scope.j(a0.b(ModuleFactory.class), null, null), (DependencyContainer) scope.j(a0.b(DependencyContainer.class), null, null));
        // Started before it is returned, so no caller ever gets an unstarted manager.
        sourceScopeManager.start();
        return sourceScopeManager;
    }
}
