/*
 * Checks that PlayerNotificationManager posts a media notification for a playing player, fills it
 * from the source's metadata, and switches its one button between pause and play. The manager is
 * linked to a real player that plays a generated WAV clip from a LocalStreamServer. The test reads
 * the notification back by id from Robolectric's shadow NotificationManager and polls with until,
 * because playback and notification updates arrive asynchronously.
 */
package com.bitmovin.player.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerNotificationManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = LocalStreamServer()
    /**
     * The shadow gives the test access to posted notifications by id, with null once one is
     * cancelled.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val player = Player.create(app, PlayerConfig("test-key"))

    @After
    fun tearDown() {
        // Unload only runs when a source is still loaded; the 50 ms idle lets posted work finish
        // before destroy.
        if (player.source != null) player.unload()
        idle(50); player.destroy(); idle(); server.close()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Polls cond for up to 15 seconds of wall time, advancing the looper 20 ms per round and
     * sleeping 2 ms so background threads can progress.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(20); Thread.sleep(2)
        }
    }

    private fun Notification.actionTitles() = actions.map { it.title.toString() }

    @Test
    fun `a playing player gets a media notification whose buttons control it, until it is detached`() {
        // Channel id "playback", notification id 7, and a channel name string taken from
        // ExoPlayer's resources.
        val manager = PlayerNotificationManager.createWithNotificationChannel(
            app, "playback", com.google.android.exoplayer2.ui.R.string.exo_download_notification_channel_name, 7,
            DefaultMediaDescriptor(app.assets),
        )
        player.load(SourceConfig(server.serve("/clip.wav", LocalStreamServer.wav(10)), SourceType.Progressive).apply {
            // The title and description set here are expected back as the notification's title and
            // text extras.
            title = "Silence"
            description = "Ten seconds"
        })
        manager.setPlayer(player)
        player.play(); until("playing") { player.isPlaying }
        // getNotification may be null before the first post, hence the safe call; while playing,
        // the only action is Pause.
        until("notification") { notifications.getNotification(7)?.actionTitles() == listOf("Pause") }
        val shown = notifications.getNotification(7)
        assertEquals("playback", shown.channelId)
        assertEquals("Silence", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Ten seconds", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification counts as ongoing while the player plays.
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)

        // The pause button's intent pauses the player, and the notification then offers play.
        shown.actions[0].actionIntent.send(); idle()
        // The pending intent is delivered asynchronously, so the test waits for the pause instead
        // of checking at once.
        until("paused") { player.isPaused }
        until("play button") { notifications.getNotification(7).actionTitles() == listOf("Play") }
        // Once paused, the ongoing flag is cleared.
        assertEquals(0, notifications.getNotification(7).flags and Notification.FLAG_ONGOING_EVENT)

        // An action meant for another notification manager is ignored.
        app.sendBroadcast(Intent(PlayerNotificationManager.ACTION_PLAY).setPackage(app.packageName)
            .putExtra(PlayerNotificationManager.EXTRA_INSTANCE_ID, -1)); idle()
        // The broadcast names instance id -1, and the player stays paused.
        assertTrue(player.isPaused)

        manager.setPlayer(null); idle()
        // Detaching the player cancels notification 7.
        assertNull(notifications.getNotification(7))
    }
}
