package com.bitmovin.player.di;

import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.PlaybackSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import e.y.d.m;

/**
 * Keeps one scope and module per source ID. LinkedHashMap keeps the IDs in registration order.
 */
public final class SourceScopeManager extends AbstractStartable {
    private final i.b.b.a koin;
    private final DependencyContainer dependencyContainer;
    private final ModuleFactory moduleFactory;
    private final Map<String, SourceScopeHolder> scopes;

    public SourceScopeManager(i.b.b.a koin, ModuleFactory moduleFactory, DependencyContainer dependencyContainer) {
        m.e(koin, "koin");
        m.e(moduleFactory, "moduleFactory");
        m.e(dependencyContainer, "dependencyContainer");
        this.koin = koin;
        this.moduleFactory = moduleFactory;
        this.dependencyContainer = dependencyContainer;
        this.scopes = new LinkedHashMap<>();
    }

    public final List<String> getSourceIds() {
        return e.t.l.U(this.scopes.keySet());
    }

    public final synchronized i.b.b.k.a registerSource(PlaybackSource source) {
        m.e(source, "source");
        // A duplicate ID throws before any module is created or loaded.
        if (getSourceIds().contains(source.getId())) {
            throw new ScopeAlreadyRegisteredException(source.getId());
        }
        i.b.b.g.a module = this.moduleFactory.createSourceModule(source);
        // The module is loaded before the scope is created. The holder is stored only after both
        // steps return, so a throw in either step adds no map entry.
        this.dependencyContainer.loadModule(module);
        i.b.b.k.a scope = i.b.b.a.d(this.koin, source.getId(), i.b.b.i.b_2.b(source.getId()), null, 4, null);
        SourceScopeHolder holder = new SourceScopeHolder(module, scope);
        this.scopes.put(source.getId(), holder);
        return holder.getScope();
    }

    /**
     * Returns true only when an entry existed. An unknown ID returns false with no other effect.
     */
    public final synchronized boolean unregisterSource(String sourceId) {
        m.e(sourceId, "sourceId");
        SourceScopeHolder scopeHolder = this.scopes.get(sourceId);
        if (scopeHolder != null) {
            // The scope is handled before its module is unloaded.
            scopeHolder.getScope().e();
            this.dependencyContainer.unloadModule(scopeHolder.getModule());
        }
        return this.scopes.remove(sourceId) != null;
    }
}
