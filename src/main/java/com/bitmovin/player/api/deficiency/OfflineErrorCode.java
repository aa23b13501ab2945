/*
 * Defines the offline error codes, each constant tied to a fixed integer, and turns an integer
 * back into its constant. Lookups go through a map keyed by value that is built on the first call
 * to fromValue and reused afterwards. ErrorCode's companion tries this table last, after the
 * player and source error tables find no match.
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
public enum OfflineErrorCode implements ErrorCode {
    /**
     * Values run from 3001 to 3008 but skip 3004, so fromValue(3004) returns null.
     */
    General(3001),
    DownloadFailed(3002),
    InsufficientStorage(3003),
    FileAccessDenied(3005),
    FolderLocked(3006),
    DeadLock(3007),
    NoOptionsAvailable(3008);

    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin's lazy with no mode given is synchronized, so concurrent first lookups still build
     * the map only once.
     */
    private static final Lazy<Map<Integer, ? extends OfflineErrorCode>> map$delegate = LazyKt.lazy(OfflineErrorCodeMapInit.INSTANCE);

    private final int value;

    private OfflineErrorCode(int value) {
        this.value = value;
    }

    public static final OfflineErrorCode fromValue(int value) {
        return Companion.fromValue(value);
    }

    /**
     * Companion object with helper functions.
     */
    public static final class Companion {
        static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "map", "getMap()Ljava/util/Map;"))};

        private Companion() {
        }

        /**
         * The Companion field above passes null here, and the call just forwards to the private
         * constructor.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Map<Integer, OfflineErrorCode> getMap() {
            return (Map) OfflineErrorCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link OfflineErrorCode} to the given value, if any.
         *
         * @param value The value of the OfflineErrorCode that should be returned.
         * @return an {@link OfflineErrorCode} or null.
         */
        public final OfflineErrorCode fromValue(int value) {
            // The int is boxed to Integer for the lookup. A value not listed gives null, not an
            // exception, so callers must check the result.
            return getMap().get(value);
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
