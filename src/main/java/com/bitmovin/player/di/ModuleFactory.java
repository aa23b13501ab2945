package com.bitmovin.player.di;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.PlaybackSource;

import e.y.d.m;

/**
 * Each create method returns a new module from the matching top-level builder.
 */
public final class ModuleFactory {
    public final i.b.b.g.a createDefaultModule() {
        return CastModulesKt.createCastModule();
    }

    public final i.b.b.g.a createSourceModule(PlaybackSource source) {
        m.e(source, "source");
        return SourceModuleKt.createSourceModule(source);
    }

    /**
     * The moduleFactory argument is forwarded to playerModule, and this instance is not used in
     * its place.
     */
    public final i.b.b.g.a createModule(ModuleFactory moduleFactory, DependencyContainer dependencyContainer, PlayerConfig playerConfig, String licenseKey, boolean pipeline) {
        m.e(moduleFactory, "moduleFactory");
        m.e(dependencyContainer, "dependencyContainer");
        m.e(playerConfig, "playerConfig");
        m.e(licenseKey, "licenseKey");
        return PlayerModulesKt.playerModule(moduleFactory, dependencyContainer, playerConfig, licenseKey, pipeline);
    }
}
