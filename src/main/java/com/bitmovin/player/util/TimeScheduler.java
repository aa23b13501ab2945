package com.bitmovin.player.util;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Delivers objects in a list to a listener according to a schedule.
 * The listener receives all objects that are scheduled in the instant between the current time and the passed time.
 */
public final class TimeScheduler<T> {

    /**
     * a schedule maps times to a list of data. A list is used because there can be multiple eventmessages on the same time.
     */
    private final NavigableMap<Long, List<T>> schedule = new TreeMap<>();
    /**
     * -1 means no time has been set yet. While it holds, dispatchUntil only records the passed
     * time and delivers nothing.
     */
    private long currentTimeUs = -1;
    //Listener = (long, object) -> void
    private Function2<? super Long, ? super T, Unit> listener;
    private boolean paused;

    /**
     * Clear the scheduler.
     */
    public final synchronized void clear() {
        schedule.clear();
    }

    public final synchronized void resetTime() {
        currentTimeUs = -1;
    }

    /**
     * Set the current time.
     * This indicates the timepoint until which an object should be delivered. See also {@link #dispatchUntil(long)}.
     *
     * @param currentTimeUs the time until which an object should be delivered
     */
    public final synchronized void setCurrentTime(long currentTimeUs) {
        this.currentTimeUs = currentTimeUs;
        // Setting a new time also lifts any pause, so delivery continues from here.
        resume();
    }

    public final synchronized void add(long time, T dataObject) {
        List dataList = schedule.get(time);
        if (dataList == null) {
            // A CopyOnWriteArrayList lets add() append to a time slot while dispatchUntil iterates
            // it. The loop keeps its snapshot and never throws ConcurrentModificationException.
            dataList = new CopyOnWriteArrayList<T>();
            schedule.put(time, dataList);
        }
        dataList.add(dataObject);
    }

    public final void setListener(Function2<? super Long, ? super T, Unit> listener) {
        this.listener = listener;
    }

    /**
     * Pauses the delivery of objects until a new time has been set.
     */
    public final synchronized void pause() {
        paused = true;
    }

    /**
     * Dispatch any objects that are scheduled between the current time (as assigned by {@link #setCurrentTime(long)}) and timeUs.
     * Any matching objects are delivered to the listener.
     * Upon return, the current time is set to timeUs.
     *
     * @param timeUs current time
     */
    public final synchronized void dispatchUntil(long timeUs) {
        // When paused, unset, or the time moved backwards, the current time just jumps to timeUs
        // and nothing is delivered for that step.
        if (paused || currentTimeUs == -1 || currentTimeUs > timeUs) {
            currentTimeUs = timeUs;
            return;
        }

        // With nothing scheduled, this returns without moving currentTimeUs forward.
        if (schedule.isEmpty()) {
            return;
        }

        NavigableMap<Long, List<T>> subMap = NavigableMaps.subMap(schedule, currentTimeUs, timeUs);
        for (Map.Entry<Long, List<T>> entry : NavigableMaps.toConcurrentSkipListMap(subMap).entrySet()) {
            long time = entry.getKey();
            List<T> dataList = entry.getValue();
            Function2<Long, T, Unit> listener = getListener();
            // Without a listener, entries in the range are passed over, but the current time still
            // advances to timeUs.
            if (listener == null) {
                continue;
            }
            for (T data : dataList) {
                listener.invoke(time, data);
            }
        }
        currentTimeUs = timeUs;
    }


    /**
     * Resume the delivery of objects.
     */
    public final synchronized void resume() {
        this.paused = false;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Long, T, Unit> getListener() {
        return (Function2<Long, T, Unit>) listener;
    }

}
