/*
 * Builds the ad controllers and wires them to event reporting and player callbacks. Both methods
 * throw on any null argument before anything is built. createAdManager shares one AdEventSender
 * between an AdManager and a ScheduledAdController, which becomes both the manager's playback
 * callback and a callback of the video ad player. createAdManagerWithHandler instead registers a
 * ProgressiveAdTracker with the player and passes it, with the given handler, into AdManager2.
 */
package com.bitmovin.player.ads;

import android.os.Handler;

import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

public final class AdManagerFactory {
    public static final AdController createAdManager(
            VideoAdCallbackPlayer videoAdPlayer,
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            LatencyProvider timeService,
            PlaybackService playbackService) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoAdPlayer, "videoAdPlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeService, "timeService");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackService, "playbackService");
        AdEventSender adEventSender = new AdEventSender(eventEmitter, timeService);
        // The manager subscribes to player events while it is being constructed.
        AdManager adManager = new AdManager(eventEmitter, timeService, playbackService, adEventSender);

        ScheduledAdController scheduledAdController = new ScheduledAdController(adManager, videoAdPlayer, adEventSender);
        adManager.setCallback(scheduledAdController);
        videoAdPlayer.addVideoAdPlayerCallback(scheduledAdController);
        return adManager;
    }

    public static final AdManager2 createAdManagerWithHandler(
            VideoAdCallbackPlayer videoAdPlayer,
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            LatencyProvider timeService,
            PlaybackService playbackService,
            Handler mainHandler) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoAdPlayer, "videoAdPlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeService, "timeService");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackService, "playbackService");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");

        ProgressiveAdTracker iAdTracker = new ProgressiveAdTracker(videoAdPlayer, eventEmitter, timeService);
        videoAdPlayer.addVideoAdPlayerCallback(iAdTracker);
        // The caller's handler is passed through here, whereas AdManager creates its own
        // main-looper handler.
        return new AdManager2(videoAdPlayer, mainHandler, timeService, playbackService, iAdTracker, eventEmitter);
    }
}
