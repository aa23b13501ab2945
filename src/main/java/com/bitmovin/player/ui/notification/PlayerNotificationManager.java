/*
 * Shows a media notification for an attached Player and keeps it current. setPlayer subscribes one
 * listener to play, pause, finish, playlist transition and source load and unload events; each
 * event calls invalidate, which posts a rebuild to the main looper. The first postNotification
 * registers the broadcast receiver, then every post builds the notification from the source
 * config, the adapter's large icon and the playing state. Button taps come back as broadcasts
 * carrying this instance's id, which onAction maps to play, pause or a custom action. Detaching
 * the player cancels the notification and unregisters the receiver.
 */
package com.bitmovin.player.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.ui.notification.CustomActionReceiver;
import com.bitmovin.player.api.ui.notification.MediaDescriptionAdapter;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a media notification for a Player: title and description of the current source, a large
 * icon from the MediaDescriptionAdapter and a play or pause button, plus the actions of an
 * optional CustomActionReceiver. The notification follows the player's events and goes away when
 * the player is detached.
 */
public class PlayerNotificationManager {
    public static final String ACTION_PLAY = "com.bitmovin.player.notification.play";
    public static final String ACTION_PAUSE = "com.bitmovin.player.notification.pause";
    /** Extra naming the notification instance an action belongs to. */
    public static final String EXTRA_INSTANCE_ID = "com.bitmovin.player.notification.INSTANCE_ID";

    /**
     * Static counter that gives each manager its own id. The id is used as the intent extra and as
     * the PendingIntent request code, so two managers' intents for the same action stay distinct
     * under FLAG_UPDATE_CURRENT.
     */
    private static int instanceCounter;

    /**
     * Hands a large icon to the notification when it was not available at once. Bitmaps that
     * arrive after the notification was rebuilt for another source are dropped.
     */
    public final class BitmapCallback {
        /**
         * The value of currentNotificationTag when this callback was handed to the adapter.
         */
        private final int notificationTag;

        private BitmapCallback(int notificationTag) {
            this.notificationTag = notificationTag;
        }

        public void onBitmap(final Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // The check and the post run on the main looper, the same looper as the rebuilds in
            // invalidate, whichever thread the adapter calls from.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops stale icons. Example: a rebuild at tag 3 asks for an icon; another
                    // event raises the tag to 4 before the bitmap arrives; 3 != 4, so the bitmap
                    // is ignored.
                    if (player != null && notificationTag == currentNotificationTag && isNotificationStarted) {
                        // Passing the bitmap keeps buildNotification from asking the adapter again
                        // and leaves the tag unchanged.
                        postNotification(bitmap);
                    }
                }
            });
        }
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final CustomActionReceiver customActionReceiver;
    private final Map<String, NotificationCompat.Action> customActions;
    private final int instanceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NotificationManagerCompat notificationManager;
    private final IntentFilter intentFilter;
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAction(intent);
        }
    };
    private final EventListener<Event> updateListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            invalidate();
        }
    };

    private Player player;
    /**
     * Defaults to ExoPlayer's notification small icon until setSmallIcon changes it.
     */
    private int smallIconResourceId = com.google.android.exoplayer2.ui.R.drawable.exo_notification_small_icon;
    /**
     * Raised by every rebuild in invalidate, so it tells BitmapCallbacks whether their request is
     * still the latest.
     */
    private int currentNotificationTag;
    /**
     * True from the first post until stopNotification; it makes receiver registration and
     * unregistration each happen once per start.
     */
    private boolean isNotificationStarted;

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
                                     MediaDescriptionAdapter mediaDescriptionAdapter) {
        this(context, channelId, notificationId, mediaDescriptionAdapter, null);
    }

    public PlayerNotificationManager(Context context, String channelId, int notificationId,
                                     MediaDescriptionAdapter mediaDescriptionAdapter,
                                     CustomActionReceiver customActionReceiver) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.customActionReceiver = customActionReceiver;
        this.notificationManager = NotificationManagerCompat.from(this.context);
        // The counter is static, so the lock keeps ids unique when managers are built on several
        // threads.
        synchronized (PlayerNotificationManager.class) {
            this.instanceId = instanceCounter++;
        }
        // Custom actions are created once here. Their names are added to the intent filter below,
        // so the receiver gets their broadcasts.
        this.customActions = customActionReceiver == null ? Collections.<String, NotificationCompat.Action>emptyMap()
                : new HashMap<>(customActionReceiver.createCustomActions(this.context));
        this.intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_PAUSE);
        for (String action : customActions.keySet()) {
            intentFilter.addAction(action);
        }
    }

    /**
     * Creates the notification channel (on API 26 and above) and the manager using it.
     */
    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
                                                                          int channelNameResourceId, int notificationId,
                                                                          MediaDescriptionAdapter mediaDescriptionAdapter) {
        // Low importance, and 0 for the channel description resource.
        NotificationUtil.createNotificationChannel(context, channelId, channelNameResourceId, 0,
                NotificationUtil.IMPORTANCE_LOW);
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    /**
     * Builds an intent for one of the notification's actions, bound to this manager instance.
     */
    public static PendingIntent createBroadcastIntent(String action, Context context, int instanceId) {
        // setPackage limits the broadcast to this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_INSTANCE_ID, instanceId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // FLAG_IMMUTABLE exists from API 23; apps targeting API 31 and above must state a
            // mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, instanceId, intent, flags);
    }

    public final void setSmallIcon(int resourceId) {
        // Rebuilds only when the icon actually changes.
        if (smallIconResourceId != resourceId) {
            smallIconResourceId = resourceId;
            invalidate();
        }
    }

    /**
     * Attaches the player whose playback the notification shows; null removes the notification.
     */
    public final void setPlayer(Player player) {
        // Reattaching the same player is a no-op, so the listener is never subscribed twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            // The listener is removed from the old player before the field changes; otherwise the
            // old player's events would still rebuild the notification.
            this.player.off(updateListener);
        }
        this.player = player;
        if (player != null) {
            subscribe(player, PlayerEvent.Play.class);
            subscribe(player, PlayerEvent.Paused.class);
            subscribe(player, PlayerEvent.PlaybackFinished.class);
            subscribe(player, PlayerEvent.PlaylistTransition.class);
            subscribe(player, SourceEvent.Loaded.class);
            subscribe(player, SourceEvent.Unloaded.class);
            // Builds the first notification for the new player without waiting for an event.
            invalidate();
        } else {
            stopNotification();
        }
    }

    /**
     * One listener serves every event class, so a single off removes all of them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribe(Player player, Class eventClass) {
        player.on(eventClass, (EventListener) updateListener);
    }

    /**
     * Rebuilds the notification from the player's current state, on the main thread.
     */
    public final void invalidate() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    // Raising the tag invalidates every icon callback handed out before this
                    // rebuild.
                    currentNotificationTag++;
                    // A null icon makes buildNotification ask the adapter for one.
                    postNotification(null);
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void postNotification(Bitmap largeIcon) {
        Player player = this.player;
        if (player == null) {
            return;
        }
        // The receiver is registered lazily, on the first notification posted after a start.
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            // The actions only come from this app's own notification.
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the export flag is required, and RECEIVER_NOT_EXPORTED is used.
                context.registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(actionReceiver, intentFilter);
            }
        }
        Notification notification = buildNotification(player, largeIcon);
        // Reusing notificationId replaces the shown notification instead of adding a new one.
        notificationManager.notify(notificationId, notification);
    }

    private Notification buildNotification(Player player, Bitmap largeIcon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Source source = player.getSource();
        // Without a source the notification has no title or text.
        if (source != null) {
            builder.setContentTitle(source.getConfig().getTitle());
            builder.setContentText(source.getConfig().getDescription());
        }
        if (largeIcon == null) {
            // The adapter may return null now and deliver the bitmap later through the callback,
            // which is bound to the current tag.
            largeIcon = mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback(currentNotificationTag));
        }
        builder.setLargeIcon(largeIcon);
        builder.setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player));

        List<NotificationCompat.Action> actions = new ArrayList<>();
        // The playing state picks the single play or pause button and whether the notification is
        // ongoing.
        boolean playing = player.isPlaying();
        if (playing) {
            actions.add(new NotificationCompat.Action(com.google.android.exoplayer2.ui.R.drawable.exo_notification_pause,
                    context.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_pause_description),
                    createBroadcastIntent(ACTION_PAUSE, context, instanceId)));
        } else {
            actions.add(new NotificationCompat.Action(com.google.android.exoplayer2.ui.R.drawable.exo_notification_play,
                    context.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_play_description),
                    createBroadcastIntent(ACTION_PLAY, context, instanceId)));
        }
        if (customActionReceiver != null) {
            // Names the receiver returns that were not created at construction have no entry in
            // customActions and are skipped.
            for (String name : customActionReceiver.getCustomActions(player)) {
                NotificationCompat.Action action = customActions.get(name);
                if (action != null) {
                    actions.add(action);
                }
            }
        }
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }

        // The compact view shows action 0, which is always the play or pause button added first.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0));
        builder.setSmallIcon(smallIconResourceId)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing);
        return builder.build();
    }

    private void stopNotification() {
        // Without the guard, a second stop would unregister a receiver that is no longer
        // registered, and Android throws IllegalArgumentException for that.
        if (isNotificationStarted) {
            isNotificationStarted = false;
            notificationManager.cancel(notificationId);
            context.unregisterReceiver(actionReceiver);
        }
    }

    private void onAction(Intent intent) {
        Player player = this.player;
        // A missing extra defaults to this instance's id and is accepted; an intent carrying
        // another manager's id is ignored.
        if (player == null || intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) != instanceId) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            player.play();
        } else if (ACTION_PAUSE.equals(action)) {
            player.pause();
        } else if (customActionReceiver != null && action != null && customActions.containsKey(action)) {
            customActionReceiver.onCustomAction(player, action, intent);
        }
    }
}
