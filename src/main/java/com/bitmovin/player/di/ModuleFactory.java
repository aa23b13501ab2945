/*
 * Builds the Koin modules the player loads: a default module, a per-source module and the main
 * player module. Each method delegates to a top-level module-building function in this package.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.InternalSource;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleFactory {
    public final org.koin.core.module.Module createDefaultModule() {
        return CastModulesKt.createCastModule();
    }

    public final org.koin.core.module.Module createSourceModule(InternalSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        return SourceModuleKt.createSourceModule(source);
    }

    /**
     * Arguments pass unchanged to playerModule. The factory to use is given explicitly rather than
     * taken from this object, and the license key must be non-null.
     */
    public final org.koin.core.module.Module createModule(ModuleFactory moduleFactory, DependencyContainer dependencyContainer, PlayerConfig playerConfig, String licenseKey, boolean pipeline) {
        Intrinsics.checkNotNullParameter(moduleFactory, "moduleFactory");
        Intrinsics.checkNotNullParameter(dependencyContainer, "dependencyContainer");
        Intrinsics.checkNotNullParameter(playerConfig, "playerConfig");
        Intrinsics.checkNotNullParameter(licenseKey, "licenseKey");
        return PlayerModulesKt.playerModule(moduleFactory, dependencyContainer, playerConfig, licenseKey, pipeline);
    }
}
