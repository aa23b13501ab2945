/*
 * Unchecked error raised when a module is loaded a second time; its message embeds the module's
 * string form.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleAlreadyLoadedException extends RuntimeException {
    public ModuleAlreadyLoadedException(org.koin.core.module.Module module) {
        super("Module " + module + " is already loaded");
        Intrinsics.checkNotNullParameter(module, "module");
    }
}
