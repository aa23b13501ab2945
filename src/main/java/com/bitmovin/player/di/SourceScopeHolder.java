/*
 * Value pair that ties the Koin module created for a source to the scope opened for it, so both
 * can be released together. Equality, hashing and the text form all derive from these two fields.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

final class SourceScopeHolder {
    private final org.koin.core.module.Module module;
    private final org.koin.core.scope.Scope scope;

    public SourceScopeHolder(org.koin.core.module.Module module, org.koin.core.scope.Scope scope) {
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.module = module;
        this.scope = scope;
    }

    public final org.koin.core.module.Module getModule() {
        return this.module;
    }

    public final org.koin.core.scope.Scope getScope() {
        return this.scope;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceScopeHolder)) {
            return false;
        }
        SourceScopeHolder sourceScopeHolder = (SourceScopeHolder) other;
        // Intrinsics.areEqual compares with equals, so two holders are equal when both their
        // modules and their scopes are equal, not only when they are the same objects.
        if (!Intrinsics.areEqual(this.module, sourceScopeHolder.module)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scope, sourceScopeHolder.scope)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as module times 31 plus scope; for example, hashes 7 and 3 give
        // 220.
        return (this.module.hashCode() * 31) + this.scope.hashCode();
    }

    @Override
    public String toString() {
        return "SourceScopeHolder(module=" + this.module + ", scope=" + this.scope + ')';
    }
}
