/*
 * Checks that configs survive serialization. A PlayerConfig written to an Android Parcel and read
 * back keeps its key, playback, licensing, advertising and style settings. A SourceConfig sent
 * through the shared Gson instance keeps its URL, type, title and Widevine DRM settings.
 */
package com.bitmovin.player.api

import android.os.Parcel
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.json.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRoundTripTest {

    @Test
    fun `a player config comes back from a parcel with its settings`() {
        val config = PlayerConfig("my-key").apply {
            playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = true)
            licensingConfig = LicensingConfig(delay = 500)
            advertisingConfig = AdvertisingConfig(listOf(AdItem("pre", AdSource(AdSourceType.Progressive, "http://localhost/vast.xml"))))
        }
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        // Reading must start where writing started; without the rewind, createFromParcel would
        // begin at the end of the data.
        parcel.setDataPosition(0)
        val copy = PlayerConfig.createFromParcel(parcel)

        assertEquals("my-key", copy.key)
        assertEquals(config.playbackConfig, copy.playbackConfig)
        assertEquals(500, copy.licensingConfig.delay)
        assertEquals("pre", copy.advertisingConfig.schedule.single().position)
        assertEquals("http://localhost/vast.xml", copy.advertisingConfig.schedule.single().sources.single().tag)
        // styleConfig was left at its default, so this checks that the default survives the round
        // trip too.
        assertEquals(config.styleConfig, copy.styleConfig)
    }

    @Test
    fun `a source config comes back from JSON with its type and DRM`() {
        val config = SourceConfig("http://localhost/stream.mpd", SourceType.Dash).apply {
            title = "Stream"
            drmConfig = WidevineConfig("http://localhost/license")
        }
        // The cast below fails unless the JSON carries enough for Gson to rebuild the DRM config
        // as a WidevineConfig.
        val copy = GsonProvider.gson.fromJson(GsonProvider.gson.toJson(config), SourceConfig::class.java)

        assertEquals("http://localhost/stream.mpd", copy.url)
        assertEquals(SourceType.Dash, copy.type)
        assertEquals("Stream", copy.title)
        assertEquals("http://localhost/license", (copy.drmConfig as WidevineConfig).licenseUrl)
    }
}
