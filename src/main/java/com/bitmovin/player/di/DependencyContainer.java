/*
 * Wraps a Koin application so the player can resolve dependencies and load or unload modules while
 * running. The modules list records what this container has loaded. loadModule and unloadModule
 * update that list together with Koin, under the object's lock, and dispose closes Koin and clears
 * the list.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.DisposableComponent;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DependencyContainer implements DisposableComponent {
    private final org.koin.core.KoinApplication koinApp;
    /**
     * Replaced rather than mutated: each change builds a new list, so a list read earlier stays
     * unchanged.
     */
    private List<org.koin.core.module.Module> modules;

    public DependencyContainer(org.koin.core.KoinApplication koinApp) {
        Intrinsics.checkNotNullParameter(koinApp, "koinApp");
        List<org.koin.core.module.Module> emptyModules = kotlin.collections.CollectionsKt.emptyList();
        this.koinApp = koinApp;
        this.modules = emptyModules;
    }

    /**
     * Goes straight to Koin without consulting the modules list; Koin's get fails when no
     * definition matches, whereas resolveOrNull returns null instead.
     */
    public final <T> T resolve(kotlin.reflect.KClass<T> clazz, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.DefinitionParameters> parameters) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        return this.koinApp.getKoin().get(clazz, qualifier, parameters);
    }

    public final synchronized void loadModule(org.koin.core.module.Module module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // The duplicate check uses equals on the recorded list; on a second load of the same
        // module the exception is thrown before Koin is touched.
        if (this.modules.contains(module)) {
            throw new ModuleAlreadyLoadedException(module);
        }
        this.modules = kotlin.collections.CollectionsKt.plus(this.modules, module);
        this.koinApp.getKoin().loadModules(kotlin.collections.CollectionsKt.listOf(module), false);
    }

    public final <T> T resolveOrNull(kotlin.reflect.KClass<T> clazz, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0<? extends org.koin.core.parameter.DefinitionParameters> parameters) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        return this.koinApp.getKoin().getOrNull(clazz, qualifier, parameters);
    }

    public final synchronized void unloadModule(org.koin.core.module.Module module) {
        // minus drops the module if it was recorded; a module that was never recorded leaves the
        // list unchanged but is still passed to Koin.
        this.modules = kotlin.collections.CollectionsKt.minus(this.modules, module);
        this.koinApp.getKoin().unloadModules(kotlin.collections.CollectionsKt.listOf(module), false);
    }

    public final org.koin.core.KoinApplication getKoinApp() {
        return this.koinApp;
    }

    @Override
    public synchronized void dispose() {
        this.koinApp.close();
        // Clearing the list after closing lets a module that was loaded before dispose pass the
        // duplicate check again.
        this.modules = kotlin.collections.CollectionsKt.emptyList();
    }
}
