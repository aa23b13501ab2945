package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdBreak;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * {@link AdBreak} holding the single ad of a {@link ScheduledAdItem}.
 */
public final class AdBreakImpl implements AdBreak {
    private final String id;
    private final double scheduleTime;
    private final List<Ad> ads;
    private final Double replaceContentDuration;

    AdBreakImpl(String id, ScheduledAdItem scheduledAdItem, AdManager2 adManager2) {
        this.id = id;

        // Resolved once here against the time service's duration, so later duration changes are
        // not reflected in getScheduleTime.
        scheduleTime = scheduledAdItem.resolveScheduleTime(AdManager2.getTimeService(adManager2).getDuration());

        ads = kotlin.collections.CollectionsKt.listOf(scheduledAdItem.getAd());

        // Read once at construction, so a later change of the item's ad config does not affect
        // this break.
        replaceContentDuration = scheduledAdItem.getAdConfig().getReplaceContentDuration();
    }

    @NotNull
    @Override
    public List<Ad> getAds() {
        return ads;
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    /**
     * Taken from the ad config of the {@link ScheduledAdItem}.
     */
    @Nullable
    @Override
    public Double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    /**
     * @return the schedule time of the {@link AdBreak}, resolved against the duration when the ad break was created
     */
    @Override
    public double getScheduleTime() {
        return scheduleTime;
    }
}
