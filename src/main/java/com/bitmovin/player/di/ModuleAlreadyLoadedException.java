package com.bitmovin.player.di;

import e.y.d.m;

public final class ModuleAlreadyLoadedException extends RuntimeException {
    public ModuleAlreadyLoadedException(i.b.b.g.a module) {
        // Java requires super to run first, so the message is built from the module's toString
        // before the check below.
        super("Module " + module + " is already loaded");
        m.e(module, "module");
    }
}
