/*
 * Tracks one Koin scope per source ID. Registering a source builds its module with the
 * ModuleFactory, loads it through the DependencyContainer, opens a scope named after the ID and
 * records the module and scope in a holder. Unregistering closes the scope, unloads the module and
 * drops the entry, and both operations hold the object's lock.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.InternalSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SourceScopeManager extends AbstractStartable {
    private final org.koin.core.Koin koin;
    private final DependencyContainer dependencyContainer;
    private final ModuleFactory moduleFactory;
    /**
     * Keyed by source ID; LinkedHashMap keeps registration order, which getSourceIds reports.
     */
    private final Map<String, SourceScopeHolder> scopes;

    public SourceScopeManager(org.koin.core.Koin koin, ModuleFactory moduleFactory, DependencyContainer dependencyContainer) {
        Intrinsics.checkNotNullParameter(koin, "koin");
        Intrinsics.checkNotNullParameter(moduleFactory, "moduleFactory");
        Intrinsics.checkNotNullParameter(dependencyContainer, "dependencyContainer");
        this.koin = koin;
        this.moduleFactory = moduleFactory;
        this.dependencyContainer = dependencyContainer;
        this.scopes = new LinkedHashMap<>();
    }

    public final List<String> getSourceIds() {
        // Returns a copy, so a caller iterating it is unaffected by later registrations.
        return kotlin.collections.CollectionsKt.toList(this.scopes.keySet());
    }

    public final synchronized org.koin.core.scope.Scope registerSource(InternalSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // Rejects a repeated ID before any module is built or loaded, leaving the existing scope
        // untouched.
        if (getSourceIds().contains(source.getId())) {
            throw new ScopeAlreadyRegisteredException(source.getId());
        }
        org.koin.core.module.Module module = this.moduleFactory.createSourceModule(source);
        this.dependencyContainer.loadModule(module);
        // The source ID serves both as the scope ID and, through named, as the scope's qualifier.
        org.koin.core.scope.Scope scope = this.koin.createScope(source.getId(), org.koin.core.qualifier.QualifierKt.named(source.getId()), null);
        SourceScopeHolder holder = new SourceScopeHolder(module, scope);
        this.scopes.put(source.getId(), holder);
        return holder.getScope();
    }

    public final synchronized boolean unregisterSource(String sourceId) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        SourceScopeHolder scopeHolder = this.scopes.get(sourceId);
        if (scopeHolder != null) {
            // The scope is closed before its module is unloaded. An unknown ID skips both steps
            // and yields false.
            scopeHolder.getScope().close();
            this.dependencyContainer.unloadModule(scopeHolder.getModule());
        }
        return this.scopes.remove(sourceId) != null;
    }
}
