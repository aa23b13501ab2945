package com.bitmovin.player.di;

import e.y.d.m;

/**
 * Pairs the module loaded for a source with the scope created for it, so both can be released
 * together.
 */
final class SourceScopeHolder {
    private final i.b.b.g.a module;
    private final i.b.b.k.a scope;

    public SourceScopeHolder(i.b.b.g.a module, i.b.b.k.a scope) {
        m.e(module, "module");
        m.e(scope, "scope");
        this.module = module;
        this.scope = scope;
    }

    public final i.b.b.g.a getModule() {
        return this.module;
    }

    public final i.b.b.k.a getScope() {
        return this.scope;
    }

    /**
     * Two holders are equal only when both their modules and their scopes are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceScopeHolder)) {
            return false;
        }
        SourceScopeHolder sourceScopeHolder = (SourceScopeHolder) other;
        if (!m.b(this.module, sourceScopeHolder.module)) {
            return false;
        }
        if (!m.b(this.scope, sourceScopeHolder.scope)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals. For example, module hash 2 and scope hash 5 give 2 * 31 + 5 = 67.
        return (this.module.hashCode() * 31) + this.scope.hashCode();
    }

    @Override
    public String toString() {
        return "SourceScopeHolder(module=" + this.module + ", scope=" + this.scope + ')';
    }
}
