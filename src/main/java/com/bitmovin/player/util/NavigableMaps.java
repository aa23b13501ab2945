/*
 * Helpers for maps with Long keys and List values: taking a range view and making a concurrent
 * copy.
 */
package com.bitmovin.player.util;

import java.util.List;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class NavigableMaps {
    public static final <T> NavigableMap<Long, List<T>> subMap(NavigableMap<Long, List<T>> navigableMap, long fromKey, long toKey) {
        return subMapRange(navigableMap, fromKey, toKey);
    }

    public static final <T> ConcurrentSkipListMap<Long, List<T>> toConcurrentSkipListMap(NavigableMap<Long, List<T>> navigableMap) {
        return toConcurrentSkipListMapInternal(navigableMap);
    }

    private static final <T> NavigableMap<Long, List<T>> subMapRange(NavigableMap<Long, List<T>> navigableMap, long fromKey, long toKey) {
        // Both ends are inclusive: for keys 0, 5 and 10, subMap(m, 5, 10) holds 5 and 10. The
        // result is a live view of the original map and throws if fromKey is greater than toKey.
        return navigableMap.subMap(Long.valueOf(fromKey), true, Long.valueOf(toKey), true);
    }

    private static final <T> ConcurrentSkipListMap<Long, List<T>> toConcurrentSkipListMapInternal(NavigableMap<Long, List<T>> navigableMap) {
        // Copies the entries into a sorted concurrent map; the List values are shared with the
        // source, not copied.
        return new ConcurrentSkipListMap<>(navigableMap);
    }
}
