/*
 * Produces the lookup map for offline warning codes. OfflineWarningCode's lazy delegate calls this
 * zero-argument function once, the first time a value is resolved.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class OfflineWarningCodeMapInit extends Lambda<Map<Integer, ? extends OfflineWarningCode>> implements Function0<Map<Integer, ? extends OfflineWarningCode>> {
	public static final OfflineWarningCodeMapInit INSTANCE = new OfflineWarningCodeMapInit();

	OfflineWarningCodeMapInit() {
		super(0);
	}

	@Override
	public final Map<Integer, OfflineWarningCode> invoke() {
		final OfflineWarningCode[] values = OfflineWarningCode.values();
		final int len = values.length;
		// With a single constant the size mapCapacity asks for is far below 16, so coerceAtLeast
		// raises it to 16.
		final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
		final LinkedHashMap<Integer, OfflineWarningCode> destination = new LinkedHashMap<>(mapCapacity);
		for (OfflineWarningCode element : values) {
			// A LinkedHashMap keeps entries in declaration order. Here that is just General under
			// key 3001.
			destination.put(element.getValue(), element);
		}

		return destination;
	}
}
