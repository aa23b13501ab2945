/*
 * Value key for a registered state, made of its Kotlin state class and store ID. Equality and
 * hashing cover both fields, so it can key a hash-based map.
 */
package com.bitmovin.player.state;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class StoreRegistration {

    private final KClass<? extends ScopedState<?>> stateClass;
    private final String storeId;

    public StoreRegistration(KClass<? extends ScopedState<?>> stateClass, String storeId) {
        this.stateClass = stateClass;
        this.storeId = storeId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StoreRegistration)) {
            return false;
        }
        StoreRegistration storeRegistration = (StoreRegistration) object;
        // Intrinsics.areEqual handles null on either side, so a null storeId only equals another
        // null.
        if (!Intrinsics.areEqual(this.stateClass, storeRegistration.stateClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.storeId, storeRegistration.storeId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // stateClass is dereferenced without a null check and must be non-null. A null storeId
        // hashes as 0.
        int hashCode = this.stateClass.hashCode() * 31;
        String str = this.storeId;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        return "StoreRegistration(stateClass=" + this.stateClass + ", storeId=" + this.storeId + ")";
    }
}
