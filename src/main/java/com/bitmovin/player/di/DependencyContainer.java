package com.bitmovin.player.di;

import com.bitmovin.player.core.DisposableComponent;

import java.util.List;

import e.y.d.m;

/**
 * Wraps one koinApp and tracks which modules were loaded through it. The load, unload and dispose
 * methods share this object's lock, so the list and the container change together.
 */
public final class DependencyContainer implements DisposableComponent {
    private final i.b.b.b_2 koinApp;
    private List<i.b.b.g.a> modules;

    public DependencyContainer(i.b.b.b_2 koinApp) {
        m.e(koinApp, "koinApp");
        // The list starts empty, so the first loadModule call never hits the duplicate check.
        List<i.b.b.g.a> emptyModules = e.t.l.f();
        this.koinApp = koinApp;
        this.modules = emptyModules;
    }

    public final <T> T resolve(e.d0.c_2<T> clazz, i.b.b.i.a qualifier, e.y.c.a<? extends i.b.b.h.a> parameters) {
        m.e(clazz, "clazz");
        return this.koinApp.b().e(clazz, qualifier, parameters);
    }

    public final synchronized void loadModule(i.b.b.g.a module) {
        m.e(module, "module");
        // Rejects a module already in the list, tested with equals, before the list or the
        // container is touched.
        if (this.modules.contains(module)) {
            throw new ModuleAlreadyLoadedException(module);
        }
        // The field is reassigned rather than changed in place.
        this.modules = e.t.l.N(this.modules, module);
        i.b.b.a.j(this.koinApp.b(), e.t.l.b(module), false, 2, null);
    }

    public final <T> T resolveOrNull(e.d0.c_2<T> clazz, i.b.b.i.a qualifier, e.y.c.a<? extends i.b.b.h.a> parameters) {
        m.e(clazz, "clazz");
        return this.koinApp.b().g(clazz, qualifier, parameters);
    }

    public final synchronized void unloadModule(i.b.b.g.a module) {
        this.modules = e.t.l.L(this.modules, module);
        i.b.b.a.l(this.koinApp.b(), e.t.l.b(module), false, 2, null);
    }

    public final i.b.b.b_2 getKoinApp() {
        return this.koinApp;
    }

    @Override
    public synchronized void dispose() {
        this.koinApp.a();
        this.modules = e.t.l.f();
    }
}
