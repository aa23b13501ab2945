/*
 * Defines source error codes, one general code plus DRM-related ones, and resolves an integer to
 * its constant through a lazily built, value-keyed map. ErrorCode's companion consults this table
 * second, only after the player error table returns null. Values missing from the table yield null
 * rather than an error.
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
public enum SourceErrorCode implements ErrorCode {
    General(2001),
    /**
     * DRM codes sit in the 2300 range with gaps, so values such as 2302 or 2303 resolve to null.
     */
    DrmGeneral(2301),
    DrmUnsupported(2304),
    DrmRequestFailed(2305),
    DrmKeyExpired(2308);

    public static final Companion Companion = new Companion(null);
    /**
     * Built at most once, on the first lookup, because the default lazy mode synchronizes
     * initialization.
     */
    private static final Lazy<Map<Integer, ? extends SourceErrorCode>> map$delegate = LazyKt.lazy(SourceErrorCodeMapInit.INSTANCE);

    private final int value;

    SourceErrorCode(int value) {
        this.value = value;
    }

    /**
     * Forwards to the companion instance, so both call forms share the same cached map.
     */
    public static final SourceErrorCode fromValue(int value) {
        return Companion.fromValue(value);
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

        private final Map<Integer, SourceErrorCode> getMap() {
            return (Map) SourceErrorCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link SourceErrorCode} to the given value, if any.
         *
         * @param value The value of the SourceErrorCode that should be returned.
         * @return an {@link SourceErrorCode} or null.
         */
        public final SourceErrorCode fromValue(int value) {
            // For example, fromValue(2305) returns DrmRequestFailed, and fromValue(2306) returns
            // null.
            return getMap().get(value);
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
