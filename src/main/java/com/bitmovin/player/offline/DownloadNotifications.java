/*
 * Turns media download state into Android notifications built with NotificationCompat. A private
 * helper creates the builder with the icon and channel, and adds the title, tap intent and
 * expandable message only when they are given. The public static methods each pick a title
 * resource. createDownloadNotification also reduces an array of download states to one title and
 * one progress bar from 0 to 100. The class holds no state and is reached through the INSTANCE
 * singleton.
 */
package com.bitmovin.player.offline;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.service.BitmovinDownloadState;
import com.google.android.exoplayer2.ui.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds notifications to display the state of media downloads.
 */
public final class DownloadNotifications {

    /**
     * Zero means "no title": newNotificationBuilder skips setContentTitle for it, so no resource
     * lookup is made.
     */
    private static final int NO_TITLE_RESOURCE = 0;

    private DownloadNotifications() {}

    /**
     * The static factory methods go through this instance to reach the private builder helper.
     */
    public static final DownloadNotifications INSTANCE = new DownloadNotifications();

    /**
     * Builds the part shared by every notification here. Title, content intent and expanded text
     * are each added only when present, so a null message or intent just leaves that part out.
     * Callers add progress or flags before calling build().
     */
    private NotificationCompat.Builder newNotificationBuilder(Context context,
                                               int notificationIconRes,
                                               String channelId,
                                               PendingIntent contentIntent,
                                               String message,
                                               int titleStringId) {
        // Create the builder with required params
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(notificationIconRes);

        // Add notification title, description, PendingIntent
        if (titleStringId != NO_TITLE_RESOURCE) {
            notificationBuilder.setContentTitle(context.getResources().getString(titleStringId));
        }

        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent);
        }

        if (message != null) {
            // BigTextStyle lets a long message expand instead of being cut to one line.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        return notificationBuilder;
    }

    /**
     * Gives a finished notification titled with the exo_download_completed string, with no
     * progress bar and no ongoing flag, unlike createDownloadNotification.
     */
    public static final Notification createNotification(Context context,
                                                        int notificationIconRes,
                                                        String channelId,
                                                        PendingIntent contentIntent,
                                                        String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelId, "channelId");

        int titleStringId = R.string.exo_download_completed;
        Notification notification = INSTANCE
                .newNotificationBuilder(context, notificationIconRes, channelId, contentIntent, message, titleStringId)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "newNotificationBuilder(\n            context, smallIcon, channelId, contentIntent, message, titleStringId\n        )\n            .build()");
        return notification;
    }

    public static final Notification createDownloadNotification(Context context,
                                                                int notificationIconRes,
                                                                String channelId,
                                                                PendingIntent contentIntent,
                                                                String message,
                                                                BitmovinDownloadState[] downloadStates,
                                                                int additionalDownloads) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        Intrinsics.checkNotNullParameter(downloadStates, "downloadStates");

        float progressSum = 0;
        boolean allIndeterminate = true;
        boolean anyDeterminateBytes = false;
        boolean isAnyDownloading = false;
        boolean isAnyFailed = false;
        int downloadCount = 0;

        // Downloaded and Failed entries are skipped, Deleting entries only set isAnyFailed, and
        // every other state counts as one active download.
        for (BitmovinDownloadState state : downloadStates) {

            if (state.getState() == OfflineOptionEntryState.Downloaded
                    || state.getState() == OfflineOptionEntryState.Failed) {
                // Do not count finished downloads into the progress
            } else if (state.getState() == OfflineOptionEntryState.Deleting) {
                isAnyFailed = true;
            } else {
                // The flag is true when the percentage is -1, the unknown value. Only known
                // percentages are added to progressSum and clear allIndeterminate.
                var isDownloadDetermined = state.getDownloadedPercentage() == -1;
                if (!isDownloadDetermined) {
                    progressSum += state.getDownloadedPercentage();
                    allIndeterminate = false;
                }
                // Records whether any active download has written bytes; together with
                // allIndeterminate this decides the indeterminate bar below.
                anyDeterminateBytes |= state.getDownloadedBytes() > 0;

                isAnyDownloading = true;
                downloadCount += 1;
            }
        }

        int titleStringId = NO_TITLE_RESOURCE;

        // Active downloads win the title. With only Deleting entries the removing string is used,
        // and with neither no title is set.
        if (isAnyDownloading) {
            titleStringId = R.string.exo_download_downloading;
        } else if (isAnyFailed) {
            titleStringId = R.string.exo_download_removing;
        }

        NotificationCompat.Builder notificationBuilder =
                INSTANCE.newNotificationBuilder(
                    context,
                    notificationIconRes,
                    channelId,
                    contentIntent,
                    message,
                    titleStringId
                );

        int progress;
        boolean indeterminateState;

        // Example: active downloads at 40 and 60 percent with additionalDownloads 2 give (100 +
        // 200) / (2 + 2) = 75. The int cast truncates toward zero. downloadCount is at least 1 in
        // this branch, so the divisor is positive for a non-negative additionalDownloads.
        if (isAnyDownloading) {
            // Additional downloads count as complete (100 percent each)
            progress = (int) ((progressSum + (float) additionalDownloads * 100) / ((float) downloadCount + (float) additionalDownloads));
            // The bar is indeterminate only when no active download reports a percentage but at
            // least one has bytes.
            indeterminateState = allIndeterminate && anyDeterminateBytes;
        } else {
            // With nothing active the bar is shown as indeterminate at zero.
            progress = 0;
            indeterminateState = true;
        }

        // Send the progress
        notificationBuilder.setProgress(100, progress, indeterminateState);
        // An ongoing notification cannot be swiped away by the user, and setShowWhen(false) hides
        // the timestamp.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setShowWhen(false);

        Notification notification = notificationBuilder.build();

        Intrinsics.checkNotNullExpressionValue(notification, "notificationBuilder.build()");
        return notification;
    }

    /**
     * Same as {@link #createNotification}, but with a different title.
     */
    public static final Notification createAlternateNotification(Context context,
                                                                 int notificationIconRes,
                                                                 String channelId,
                                                                 PendingIntent contentIntent,
                                                                 String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelId, "channelId");

        // Uses the exo_download_failed string as the title; everything else matches
        // createNotification.
        int titleStringId = R.string.exo_download_failed;
        Notification notification = INSTANCE
                .newNotificationBuilder(context, notificationIconRes, channelId, contentIntent, message, titleStringId)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "newNotificationBuilder(\n            context, smallIcon, channelId, contentIntent, message, titleStringId\n        )\n            .build()");
        return notification;
    }
}
