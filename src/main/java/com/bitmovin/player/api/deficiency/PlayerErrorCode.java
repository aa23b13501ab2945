/*
 * Defines the player-level error codes and resolves an integer to its constant through a lazily
 * built map keyed by value. ErrorCode's companion checks this table first, so a value found here
 * is never looked up in the source or offline error tables. The map is filled on the first
 * fromValue call and read-only in use after that.
 */
package com.bitmovin.player.api.deficiency;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.ErrorCodeAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.Map;

@JsonAdapter(ErrorCodeAdapter.class)
public enum PlayerErrorCode implements ErrorCode {
    General(1001),
    LicenseKeyNotFound(1002),
    /**
     * Values 1001 to 1003 are contiguous. fromValue(1004) finds nothing and returns null.
     */
    LicenseAuthenticationFailed(1003);

    public static final Companion Companion = new Companion(null);
    /**
     * The wildcard map type is cast to a concrete one in getMap. That works because the map is
     * only read there.
     */
    private static final Lazy<Map<Integer, ? extends PlayerErrorCode>> map$delegate = LazyKt.lazy(PlayerErrorCodeMapInit.INSTANCE);

    private final int value;

    PlayerErrorCode(int value) {
        this.value = value;
    }

    /**
     * Static shortcut that forwards to the companion, so PlayerErrorCode.fromValue and
     * Companion.fromValue behave the same.
     */
    public static final PlayerErrorCode fromValue(int value) {
        return Companion.fromValue(value);
    }

    /**
     * Companion object with helper functions
     */
    public static final class Companion {
        static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "map", "getMap()Ljava/util/Map;"))};

        private Companion() {
        }

        /**
         * Used only by the Companion field's initializer, which passes null.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Map<Integer, PlayerErrorCode> getMap() {
            return (Map) PlayerErrorCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link PlayerErrorCode} to the given value, if any.
         *
         * @param value The value of the PlayerErrorCode that should be returned.
         * @return an {@link PlayerErrorCode} or null.
         */
        public final PlayerErrorCode fromValue(int value) {
            // A miss returns null. The ErrorCode companion relies on that to move on to the source
            // table.
            return getMap().get(value);
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
