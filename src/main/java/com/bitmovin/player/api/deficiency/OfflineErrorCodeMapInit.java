/*
 * Builds the value-to-constant map for offline error codes. It runs once, as the initializer
 * behind OfflineErrorCode's lazy map, and takes no arguments, which is what the arity of 0 passed
 * to Lambda states.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class OfflineErrorCodeMapInit extends Lambda<Map<Integer, ? extends OfflineErrorCode>> implements Function0<Map<Integer, ? extends OfflineErrorCode>> {
	public static final OfflineErrorCodeMapInit INSTANCE = new OfflineErrorCodeMapInit();

	OfflineErrorCodeMapInit() {
		super(0);
	}

	@Override
	public final Map<Integer, OfflineErrorCode> invoke() {
		final OfflineErrorCode[] values = OfflineErrorCode.values();
		final int len = values.length;
		// mapCapacity sizes the table so seven entries fit without a rehash, which needs fewer
		// than 16 slots, so the floor of 16 is used.
		final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
		final LinkedHashMap<Integer, OfflineErrorCode> destination = new LinkedHashMap<>(mapCapacity);
		for (OfflineErrorCode element : values) {
			// Keys are the constants' own values, and these are all distinct here. A repeated
			// value would let the later constant overwrite the earlier one.
			destination.put(element.getValue(), element);
		}

		return destination;
	}
}
