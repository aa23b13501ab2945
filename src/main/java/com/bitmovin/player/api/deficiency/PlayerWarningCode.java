/*
 * Defines the player-level warning codes and resolves an integer to its constant through a
 * value-keyed map that is built lazily. WarningCode's companion checks this table before the
 * source and offline tables, so 1001 always resolves here. Any other value returns null from this
 * enum's lookup.
 */
package com.bitmovin.player.api.deficiency;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.WarningCodeAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.Map;

@JsonAdapter(WarningCodeAdapter.class)
public enum PlayerWarningCode implements WarningCode {
    /**
     * 1001 is also PlayerErrorCode.General's value. The error and warning lookups stay separate,
     * so the two don't collide.
     */
    General(1001);

    public static final Companion Companion = new Companion(null);
    /**
     * Nothing is built at class load. The first getValue on this delegate runs
     * PlayerWarningCodeMapInit once, under the lock lazy uses by default.
     */
    private static final Lazy<Map<Integer, ? extends PlayerWarningCode>> map$delegate = LazyKt.lazy(PlayerWarningCodeMapInit.INSTANCE);

    private final int value;

    PlayerWarningCode(int value) {
        this.value = value;
    }

    public static final PlayerWarningCode fromValue(int value) {
        return Companion.fromValue(value);
    }

    /**
     * This number serves as the map key and as the value matched by fromValue.
     */
    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Companion object with helper functions
     */
    public static final class Companion {
        static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "map", "getMap()Ljava/util/Map;"))};

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Map<Integer, PlayerWarningCode> getMap() {
            return (Map) PlayerWarningCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link PlayerWarningCode} to the given value, if any.
         *
         * @param value
         *            The value of the PlayerWarningCode that should be returned.
         * @return an {@link PlayerWarningCode} or null.
         */
        public final PlayerWarningCode fromValue(int value) {
            // Returns General for 1001 and null for everything else.
            return getMap().get(value);
        }
    }
}
