/*
 * Robolectric tests of making a player. A keyed config gives a player that reports that config and
 * idle defaults, and a config without a key throws. Event listeners are followed through mute,
 * unmute, removal and destroy. Events reach listeners through the main looper, so each state
 * change is followed by idle() to run the queued callbacks before the next step.
 */
package com.bitmovin.player

import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerCreateTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Runs every task queued on Robolectric's paused main looper; without it, listener callbacks
     * posted there would not have run by the time the assertions read the list.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `a player made with a key answers for its config and state`() {
        val config = PlayerConfig("test-key")
        val player = Player.create(context, config)
        assertSame(config, player.config)
        assertFalse(player.isPlaying)
        assertFalse(player.isMuted)
        assertEquals(100, player.volume)
        player.destroy()
    }

    @Test(expected = LicenseKeyMissingException::class)
    fun `without a key in the config or the manifest there is no player`() {
        Player.create(context, PlayerConfig())
    }

    @Test
    fun `listeners get the player's events on the main thread until removed, and destroy ends it`() {
        val player = Player.create(context, PlayerConfig("test-key"))
        val seen = mutableListOf<String>()
        val onMuted: (PlayerEvent.Muted) -> Unit = { seen += "muted on " + Thread.currentThread().name }
        player.on(PlayerEvent.Muted::class, onMuted)
        // next registers a one-shot listener, so only the first Unmuted reaches it and the later
        // unmute adds nothing.
        player.next(PlayerEvent.Unmuted::class) { seen += "unmuted" }
        player.on(PlayerEvent.Destroy::class) { seen += "destroy" }
        // Volume and mute apply to a loaded source; nothing needs to answer at this address.
        player.load(SourceConfig.fromUrl("http://127.0.0.1:9/video.mp4")); idle()

        player.mute(); idle()
        player.unmute(); idle()
        player.off(PlayerEvent.Muted::class, onMuted)
        player.mute(); idle()
        player.unmute(); idle()
        player.destroy(); idle()
        // After destroy no event reaches any listener: this mute and the second destroy leave the
        // list with its single destroy entry.
        player.mute(); idle()
        player.destroy(); idle()

        // Only the first mute/unmute round shows up, because Muted was removed by off and Unmuted
        // was one-shot; the thread name shows that Muted was delivered on the main thread.
        assertEquals(listOf("muted on " + Looper.getMainLooper().thread.name, "unmuted", "destroy"), seen)
    }

    @Test
    fun `the advertising player is a player of its own`() {
        // The ad player comes from a separate factory, yet it starts idle and is destroyed like
        // any player.
        val adPlayer = PlayerFactory2.createPlayer(context, PlayerConfig("test-key"))
        assertFalse(adPlayer.isPlaying)
        adPlayer.destroy()
    }
}
