/*
 * Exposes two module builders. createDefaultModule wraps CastModuleConfig in a Koin module with no
 * eager creation and no overriding. createCastModule starts from a fresh default module and adds
 * two definitions on top of it.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastStateTracker;

import kotlin.jvm.internal.Reflection;

public final class CastModulesKt {
    public static final org.koin.core.module.Module createDefaultModule() {
        // The two false arguments are createdAtStart and override at module level; the DSL runs
        // CastModuleConfig.invoke on the new Module.
        return org.koin.dsl.ModuleKt.module(false, false, CastModuleConfig.INSTANCE);
    }

    public static final org.koin.core.module.Module createCastModule() {
        // Each call builds a new Module, so the changes below never alter a module previously
        // returned by createDefaultModule.
        org.koin.core.module.Module module = createDefaultModule();
        CastControllerFactory castControllerFactory = CastControllerFactory.INSTANCE;
        // replaces the messaging service declared by the default module
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, castControllerFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(true, false), new org.koin.core.definition.Properties()));
        // CastStateTracker is added only here because CastControllerFactory, the replacement
        // messaging service, is the only factory that resolves it; the default module has no
        // definition for it.
        CastSessionMonitorFactory sessionMonitorFactory = CastSessionMonitorFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastStateTracker.class), null, sessionMonitorFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        return module;
    }
}
