/*
 * Produces the value-to-constant map for source warning codes. SourceWarningCode's lazy delegate
 * invokes this zero-argument function once and keeps the result.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class SourceWarningCodeMapInit extends Lambda<Map<Integer, ? extends SourceWarningCode>> implements Function0<Map<Integer, ? extends SourceWarningCode>> {
	public static final SourceWarningCodeMapInit INSTANCE = new SourceWarningCodeMapInit();

	SourceWarningCodeMapInit() {
		super(0);
	}

	@Override
	public final Map<Integer, SourceWarningCode> invoke() {
		final SourceWarningCode[] values = SourceWarningCode.values();
		final int len = values.length;
		// Six constants still fit under the load factor with fewer than 16 slots, so 16 is the
		// initial capacity.
		final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
		final LinkedHashMap<Integer, SourceWarningCode> destination = new LinkedHashMap<>(mapCapacity);
		for (SourceWarningCode element : values) {
			// Each constant is stored under its own value. Equal values here would leave only the
			// last one findable.
			destination.put(element.getValue(), element);
		}

		return destination;
	}
}
