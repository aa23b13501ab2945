/*
 * Defines source warning codes, covering codec, thumbnail, subtitle and DRM security-level
 * problems, and resolves an integer to its constant. Resolution goes through a value-keyed map
 * built on the first fromValue call and reused. WarningCode's companion checks this table after
 * the player warning table and before the offline one.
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
public enum SourceWarningCode implements WarningCode {
    /**
     * 2001 to 2005 and 2301 match source error values in the same ranges. The separate warning map
     * keeps 2001 here as UnsupportedCodecOrFormat, while the error lookup gives
     * SourceErrorCode.General.
     */
    UnsupportedCodecOrFormat(2001),
    ThumbnailLoadingFailed(2002),
    ThumbnailParsingFailed(2003),
    SubtitleLoadingFailed(2004),
    SubtitleParsingFailed(2005),
    DrmSecurityLevelEnforcementFailed(2301);

    public static final Companion Companion = new Companion(null);
    /**
     * Deferred until getMap is first called. Lazy's default synchronized mode prevents a double
     * build.
     */
    private static final Lazy<Map<Integer, ? extends SourceWarningCode>> map$delegate = LazyKt.lazy(SourceWarningCodeMapInit.INSTANCE);

    private final int value;

    SourceWarningCode(int value) {
        this.value = value;
    }

    public static final SourceWarningCode fromValue(int value) {
        return Companion.fromValue(value);
    }

    /**
     * The returned number is the map key, so it has to differ from the other constants in this
     * enum for each to be found.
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

        private final Map<Integer, SourceWarningCode> getMap() {
            return (Map) SourceWarningCode.map$delegate.getValue();
        }

        /**
         * Retrieves a matching {@link SourceWarningCode} to the given value, if any.
         *
         * @param value The value of the SourceWarningCode that should be returned.
         * @return an {@link SourceWarningCode} or null.
         */
        public final SourceWarningCode fromValue(int value) {
            // Six values resolve. Anything else, such as 2006, returns null.
            return getMap().get(value);
        }
    }
}
