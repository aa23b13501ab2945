/*
 * Helpers for the frame rate monitor: averageFrameInterval averages the gaps between consecutive
 * timestamps, and removeWhile drops elements from the front of a mutable iterable for as long as a
 * predicate holds.
 */
package com.bitmovin.player.quality2;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FrameRatesKt {

    private static final float computeAverageInterval(final List<Long> timestamps) {
        final List<Long> deltas;
        Iterator iterator = timestamps.iterator();
        if (!iterator.hasNext()) {
            deltas = kotlin.collections.CollectionsKt.emptyList();
        } else {
            List<Long> list1 = new ArrayList<>();
            Object next = iterator.next();
            while (iterator.hasNext()) {
                Object next_temp = iterator.next();
                // Each delta is the current element minus the previous one; for [0, 33, 67, 100]
                // the deltas are 33, 34 and 33, averaging about 33.3.
                list1.add(Long.valueOf(((Number) next_temp).longValue() - ((Number) next).longValue()));
                next = next_temp;
            }
            deltas = list1;
        }
        // With fewer than two timestamps the delta list is empty and Kotlin's average yields NaN,
        // which is why the monitor checks the size first.
        return (float) kotlin.collections.CollectionsKt.averageOfLong(deltas);
    }

    public static final float averageFrameInterval(final List<Long> timestamps) {
        return computeAverageInterval(timestamps);
    }

    public static final <T> boolean removeWhile(final Iterable<? extends T> $this$removeWhile,
                                                final Function1 predicate) {
        return removeWhileMatching($this$removeWhile, predicate);
    }

    private static final <T> boolean removeWhileMatching(final Iterable<? extends T> $this$removeWhile,
                                                         final Function1 predicate) {
        Iterator iterator = $this$removeWhile.iterator();
        boolean modified = false;

        // Stops at the first element that fails the predicate, so only a leading run is removed;
        // this suits lists sorted in ascending order.
        while (iterator.hasNext() && (boolean) predicate.invoke(iterator.next())) {
            iterator.remove();
            modified = true;
        }

        return modified;
    }
}
