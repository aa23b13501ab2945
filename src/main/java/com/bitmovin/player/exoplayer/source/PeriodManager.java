/*
 * Creates one LateInitMediaPeriod per period uid of a media source and caches it, so a period can
 * exist, and with prepareEagerly can start preparing, before the player's own createPeriod binds
 * an allocator to it. setTimeline supplies the timeline that turns indexes into uids, and the
 * first time it is called it attaches the listener to the period at index 0. Each period's prepare
 * notification flows through runPreparedCallback to whatever callback its holder holds at that
 * moment. releasePeriod gives the inner period back to the source and removes its entry from the
 * cache.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.Allocator;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Manages the periods of a media source.
 * The first period of the timeline is the initial period.
 *
 * @param mediaSource The media source to handle
 * @param mediaSourceListener The listener that is notified when the initial period is prepared
 * @param prepareEagerly Controls if the initial period should be prepared eagerly
 */
public final class PeriodManager {
    private final MediaSource mediaSource;
    private final MediaSourceLifecycleListener mediaSourceListener;
    private final boolean prepareEagerly;

    /**
     * Keyed by period uid. LinkedHashMap keeps the entries in creation order.
     */
    private final Map<Object, PeriodHolder> periods;
    /**
     * Stays null until setTimeline is called, and getHolderAt throws while it is null.
     */
    private Timeline timeline;

    public PeriodManager(MediaSource mediaSource, MediaSourceLifecycleListener mediaSourceListener, boolean prepareEagerly) {
        this.mediaSource = mediaSource;
        this.mediaSourceListener = mediaSourceListener;
        this.prepareEagerly = prepareEagerly;

        periods = new LinkedHashMap<Object, PeriodHolder>();
    }

    /**
     * Gets the period for the given period uid, creating it if needed.
     *
     * @return The period
     */
    private MediaPeriod getPeriodByUid(Object uid) {
        return getOrCreateHolder(uid).getPeriod();
    }

    /**
     * Converts an index into a uid through the current timeline, then reuses or creates that uid's
     * holder.
     */
    private PeriodHolder getHolderAt(int index) {
        final Timeline timeline = this.timeline;
        if (timeline == null)
            throw new IllegalStateException("Can not create a period for index, if no timeline is known");

        Object uid = timeline.getUidOfPeriod(index);
        return getOrCreateHolder(uid);
    }

    /**
     * Only the period at index 0 gets the listener-forwarding callback. Without prepareEagerly it
     * does not start preparing here and waits for outside code.
     */
    private synchronized void preparePeriod() {
        PeriodHolder holder = getHolderAt(0);
        holder.setOnPreparedCallback(new OnPeriodPreparedRef(mediaSourceListener));

        if (prepareEagerly)
            holder.getPeriod().startPreparing(0);
    }

    /**
     * Synchronized, so that two threads asking for the same uid share one period instead of
     * creating two.
     */
    private synchronized PeriodHolder getOrCreateHolder(Object uid) {
        PeriodHolder holder = periods.get(uid);
        if (holder == null) {
            // Captures only the uid, so when preparation finishes it looks up the holder's current
            // callback. If releasePeriod has removed the holder by then, nothing runs.
            class PreparedCallbackAdapter implements Function1<MediaPeriod, Unit> {
                @Override
                public Unit invoke(MediaPeriod mediaPeriod) {
                    notifyPrepared(mediaPeriod);
                    return Unit.INSTANCE;
                }

                public void notifyPrepared(MediaPeriod it) {
                    runPreparedCallback(uid);
                }
            }

            final PreparedCallbackAdapter onPreparedCallback = new PreparedCallbackAdapter();
            final LateInitMediaPeriod mediaPeriod = MediaPeriodsKt.createWrappedPeriod(mediaSource, uid, onPreparedCallback);
            // The callback and the external id start as null; preparePeriod sets the callback and
            // createPeriod sets the id.
            holder = new PeriodHolder(mediaPeriod, null, null);
            periods.put(uid, holder);
        }
        return holder;
    }

    private void runPreparedCallback(Object uid) {
        PeriodHolder holder = periods.get(uid);
        if (holder == null) return;

        Function1<MediaPeriod, Unit> onPreparedCallback = holder.getOnPreparedCallback();
        if (onPreparedCallback != null)
            onPreparedCallback.invoke(holder.getPeriod());
    }

    /**
     * Creates the period if it is missing and returns the LateInitMediaPeriod wrapper, not the
     * inner period.
     */
    public MediaPeriod getMediaPeriod(MediaSource.MediaPeriodId mediaPeriodId) {
        Object uid = mediaPeriodId.periodUid;

        return getPeriodByUid(uid);
    }

    public synchronized void releasePeriod(MediaPeriod mediaPeriod) {
        // The source created the inner period, so that period is unwrapped before it is released
        // to the source.
        mediaSource.releasePeriod(MediaPeriodsKt.unwrapMediaPeriod(mediaPeriod));

        if (mediaPeriod instanceof LateInitMediaPeriod) {
            LateInitMediaPeriod lateInitMediaPeriod = (LateInitMediaPeriod) mediaPeriod;
            // The cache key comes from the wrapper's internal period id, which matches the uid
            // used in getOrCreateHolder.
            Object uid = lateInitMediaPeriod.getInternalMediaPeriodId().periodUid;
            periods.remove(uid);
        }
    }

    /**
     * Reuses a cached or eagerly prepared period and binds the player's real allocator and start
     * position to it.
     */
    public synchronized void createPeriod(MediaSource.MediaPeriodId externalMediaPeriodId, Allocator allocator, long startPositionUs) {
        Object uid = externalMediaPeriodId.periodUid;

        PeriodHolder holder = getOrCreateHolder(uid);
        holder.getPeriod().bindAllocator(externalMediaPeriodId, allocator, startPositionUs);
        holder.setExternalId(externalMediaPeriodId);
    }

    public void setTimeline(Timeline timeline) {
        final Timeline oldTimeline = this.timeline;
        this.timeline = timeline;

        // Prepares only when moving from no timeline or an empty one. For example, null to T1
        // prepares, while a later change from T1 (3 periods) to T2 does not.
        if (oldTimeline == null || oldTimeline.getPeriodCount() == 0)
            preparePeriod();
    }
}
