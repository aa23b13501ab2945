/*
 * Defines the offline warning codes and maps an integer back to its constant. The lookup map is
 * keyed by value, built on the first fromValue call and then reused. WarningCode's companion
 * consults this table last, after the player and source warning tables.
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
public enum OfflineWarningCode implements WarningCode {
    /**
     * 3001 is also the value of OfflineErrorCode.General. They never clash, because warning and
     * error lookups use separate maps.
     */
    General(3001);

    public static final Companion Companion = new Companion(null);
    /**
     * Stays unbuilt until getMap first reads it. The synchronized default of lazy keeps that build
     * to one run.
     */
    private static final Lazy<Map<Integer, ? extends OfflineWarningCode>> map$delegate = LazyKt.lazy(OfflineWarningCodeMapInit.INSTANCE);

    private final int value;

    OfflineWarningCode(int value) {
        this.value = value;
    }

    public static final OfflineWarningCode fromValue(int value) {
        return Companion.fromValue(value);
    }

    /**
     * The returned number is the key under which this constant sits in the lookup map.
     */
    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Companion object with helper functions.
     */
    public static final class Companion {
        static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "map", "getMap()Ljava/util/Map;"))};

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Map<Integer, OfflineWarningCode> getMap() {
            return (Map) OfflineWarningCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link OfflineWarningCode} to the given value, if any.
         *
         * @param value The value of the OfflineWarningCode that should be returned.
         * @return an {@link OfflineWarningCode} or null.
         */
        public final OfflineWarningCode fromValue(int value) {
            // Only 3001 resolves, to General. Every other value yields null.
            return getMap().get(value);
        }
    }
}
