/*
 * Builds the map from integer value to SourceErrorCode constant. It serves as the zero-argument
 * initializer that SourceErrorCode's lazy delegate runs once.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class SourceErrorCodeMapInit extends Lambda<Map<Integer, ? extends SourceErrorCode>>
        implements Function0<Map<Integer, ? extends SourceErrorCode>> {
    public static final SourceErrorCodeMapInit INSTANCE = new SourceErrorCodeMapInit();

    SourceErrorCodeMapInit() {
        super(0);
    }

    @Override
    public final Map<Integer, SourceErrorCode> invoke() {
        final SourceErrorCode[] values = SourceErrorCode.values();
        final int len = values.length;
        // Five constants need well under 16 slots to stay below the load factor, so the capacity
        // is raised to 16.
        final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
        final LinkedHashMap<Integer, SourceErrorCode> destination = new LinkedHashMap<>(mapCapacity);
        for (SourceErrorCode element : values) {
            // The LinkedHashMap keeps declaration order, and each distinct value gets exactly one
            // entry.
            destination.put(element.getValue(), element);
        }

        return destination;
    }
}
