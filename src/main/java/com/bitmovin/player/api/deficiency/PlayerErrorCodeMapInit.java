/*
 * Creates the value-to-constant map for player error codes. It is invoked once by
 * PlayerErrorCode's lazy delegate, and its result is cached for all later lookups.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class PlayerErrorCodeMapInit extends Lambda<Map<Integer, ? extends PlayerErrorCode>> implements Function0<Map<Integer, ? extends PlayerErrorCode>> {
	public static final PlayerErrorCodeMapInit INSTANCE = new PlayerErrorCodeMapInit();

	PlayerErrorCodeMapInit() {
		super(0);
	}

	@Override
	public final Map<Integer, PlayerErrorCode> invoke() {
		final PlayerErrorCode[] values = PlayerErrorCode.values();
		final int len = values.length;
		// Three constants need only a few slots, far below 16, so the map starts at 16.
		final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
		final LinkedHashMap<Integer, PlayerErrorCode> destination = new LinkedHashMap<>(mapCapacity);
		for (PlayerErrorCode element : values) {
			// getValue supplies the key, so fromValue(1002) later finds LicenseKeyNotFound.
			destination.put(element.getValue(), element);
		}

		return destination;
	}
}
