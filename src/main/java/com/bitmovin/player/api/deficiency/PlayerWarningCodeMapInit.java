/*
 * Fills the lookup map for player warning codes from the enum's constants. It is run once, by
 * PlayerWarningCode's lazy delegate, on the first value lookup.
 */
package com.bitmovin.player.api.deficiency;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

final class PlayerWarningCodeMapInit extends Lambda<Map<Integer, ? extends PlayerWarningCode>> implements Function0<Map<Integer, ? extends PlayerWarningCode>> {
	public static final PlayerWarningCodeMapInit INSTANCE = new PlayerWarningCodeMapInit();

	PlayerWarningCodeMapInit() {
		super(0);
	}

	@Override
	public final Map<Integer, PlayerWarningCode> invoke() {
		final PlayerWarningCode[] values = PlayerWarningCode.values();
		final int len = values.length;
		// One entry sits far below what a 16-slot table holds, so the enforced floor of 16 sets
		// the capacity.
		final int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(len), 16);
		final LinkedHashMap<Integer, PlayerWarningCode> destination = new LinkedHashMap<>(mapCapacity);
		for (PlayerWarningCode element : values) {
			// Each constant is stored under its own number. A later constant with the same number
			// would replace the earlier entry.
			destination.put(element.getValue(), element);
		}

		return destination;
	}
}
