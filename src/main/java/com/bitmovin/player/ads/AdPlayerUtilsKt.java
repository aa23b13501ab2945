/*
 * Helpers that pause or resume the ad player or the content by posting the call to a Handler. They
 * also look up the current ad source tag and jump past content that an ad replaces. The schedule*
 * methods return once the task is queued. The play or pause itself runs later on the handler's
 * thread, in the order the tasks were posted.
 */
package com.bitmovin.player.ads;

import android.os.Handler;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;

public final class AdPlayerUtilsKt {
    private static final void pausePlayer(Player player) {
        player.pause();
    }

    private static final void playPlayer(Player player) {
        player.play();
    }

    private static final void pauseContent(PlaybackService playbackService) {
        playbackService.pause();
    }

    private static final void playContent(PlaybackService playbackService) {
        playbackService.play();
    }

    private static final String getSourceTag(ScheduledAdItem scheduledAdItem) {
        // Indexes the sources array by the item's current source index; an index outside the array
        // throws ArrayIndexOutOfBoundsException.
        return scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getCurrentSourceIndex()].getTag();
    }

    public static final String currentAdTag(ScheduledAdItem scheduledAdItem) {
        return getSourceTag(scheduledAdItem);
    }

    private static final void postResumeAd(Player player, Handler handler) {
        handler.post(() -> {
            playPlayer(player);
        });
    }

    public static final void scheduleResumeAd(Player player, Handler handler) {
        postResumeAd(player, handler);
    }

    private static final void postPauseAd(Player player, Handler handler) {
        handler.post(() -> {
            pausePlayer(player);
        });
    }

    public static final void schedulePauseAd(Player player, Handler handler) {
        postPauseAd(player, handler);
    }

    private static final void postResumeContent(PlaybackService playbackService, Handler handler) {
        handler.post(() -> {
            playContent(playbackService);
        });
    }

    public static final void scheduleResumeContent(PlaybackService playbackService, Handler handler) {
        postResumeContent(playbackService, handler);
    }

    private static final void postPauseContent(PlaybackService playbackService, Handler handler) {
        handler.post(() -> {
            pauseContent(playbackService);
        });
    }

    public static final void schedulePauseContent(PlaybackService playbackService, Handler handler) {
        postPauseContent(playbackService, handler);
    }

    public static final void skipReplacedContent(ScheduledAdItem scheduledAdItem, LatencyProvider latencyProvider, PlaybackService playbackService) {
        AdItem adItem = scheduledAdItem.getAdItem();
        // Does nothing when the ad item or its replace-content duration is null, or when the
        // duration is not positive.
        Double replaceContentDuration = adItem == null ? null : adItem.getReplaceContentDuration();
        if (replaceContentDuration != null) {
            if (replaceContentDuration.doubleValue() <= 0.0d) {
                return;
            }
            if (playbackService.isLive()) {
                // Live streams move the time shift forward by the replaced duration, capped at 0.
                // Example: a time shift of -30 with duration 10 gives -20; a time shift of -5
                // gives 5, which is capped to 0.
                playbackService.timeShift(kotlin.ranges.RangesKt.coerceAtMost(latencyProvider.getTimeShift() + replaceContentDuration.doubleValue(), 0.0d), false);
                return;
            }
            // Otherwise the target is the ad's resolved schedule time plus the replaced duration,
            // e.g. 60 + 15 = 75. The seek happens only if 75 is past the current time, so playback
            // never jumps backwards.
            double duration = scheduledAdItem.resolveScheduleTime(latencyProvider.getDuration()) + replaceContentDuration.doubleValue();
            if (duration > latencyProvider.getCurrentTime()) {
                playbackService.seek(duration, false);
            }
        }
    }
}
