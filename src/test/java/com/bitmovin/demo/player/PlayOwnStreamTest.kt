/*
 * Drives the own-stream form under Robolectric by typing into its stream, DRM and ad cards and
 * then tapping play, reset or the paste button. Each test then checks one of two outcomes: the
 * intent that starts PlaybackActivity carries the expected sample, or a toast appears and no
 * activity starts. The helpers find views only inside a given card and treat the form's children
 * that have a delete button as ad cards. play() idles the main looper after the click, so posted
 * work has run before any assertion. Every test gets a new activity, and tearDown clears Picasso's
 * singleton so the next application can set it again.
 */
package com.bitmovin.demo.player

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.source.SourceType
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayOwnStreamTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from a freshly
     * created, started and resumed activity with an empty form.
     */
    private val activity = Robolectric.buildActivity(PlayOwnStreamActivity::class.java).setup().get()

    // The application sets Picasso's singleton once per process; Robolectric makes a new application
    // for every test in the same class loader.
    @After fun tearDown() = Picasso::class.java.getDeclaredField("singleton").run { isAccessible = true; set(null, null) }

    /**
     * The !! turns a missing id into an immediate NullPointerException, so a layout change fails
     * the test at the lookup rather than later.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
    /**
     * Searches only inside the given CardView, so an id that also occurs elsewhere in the layout
     * resolves to the view in that card.
     */
    private fun <T : View> card(card: Int, id: Int): T = activity.findViewById<CardView>(card).find(id)
    /**
     * Runs the main-looper tasks that are already due without moving the shadow clock forward,
     * which is enough for click handlers that post their toast or startActivity.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun str(res: Int) = activity.getString(res)
    /**
     * Children without ib_card_delete are left out, so the list holds only ad cards in layout
     * order, and last() is the card added most recently.
     */
    private val adCards get() = activity.findViewById<LinearLayout>(R.id.ll_steam_content).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filter { it.findViewById<View>(R.id.ib_card_delete) != null }
    }

    /**
     * type is a spinner index. In these tests, 1 yields SourceType.Dash, and 0 detects the type
     * from the URL: an .mpd URL gives Dash, while a URL with no extension gives the not-detected
     * alert.
     */
    private fun typeStream(url: String, type: Int) {
        card<EditText>(R.id.card_stream, R.id.et_stream_uri).setText(url)
        card<Spinner>(R.id.card_stream, R.id.spinner_stream_type).setSelection(type)
    }
    /**
     * The header click expands the DRM card. A second click collapses it again, as one test does,
     * and a collapsed card's URL is then ignored.
     */
    private fun typeDrm(url: String) {
        card<View>(R.id.card_drm, R.id.ll_drm_header).performClick()
        card<EditText>(R.id.card_drm, R.id.et_la_url).setText(url)
    }
    /**
     * Each click on the schedule card appends a new ad card. For the position spinner, index 0
     * becomes "pre" and index 1 becomes "10" in the schedule.
     */
    private fun addAd(url: String, position: Int) {
        activity.findViewById<View>(R.id.card_schedule_ad).performClick()
        val ad = adCards.last()
        ad.find<EditText>(R.id.et_ad_url).setText(url)
        ad.find<Spinner>(R.id.spinner_ad_position).setSelection(position)
    }
    private fun play() { activity.findViewById<View>(R.id.fab_play_stream).performClick(); idle() }
    /**
     * A failed check must both toast the given message and start nothing; nextStartedActivity is
     * null when no intent was recorded.
     */
    private fun assertStaysWith(alert: Int) {
        assertEquals(str(alert), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `typed DASH stream with Widevine and two ads opens playback with that sample`() {
        typeStream("http://127.0.0.1:8080/own/manifest", 1)
        typeDrm("http://127.0.0.1:8080/license")
        addAd("http://127.0.0.1:8080/pre.xml", 0)
        addAd("http://127.0.0.1:8080/mid.xml", 1)
        play()

        // nextStartedActivity consumes the recorded intent, so it can be read only once per test.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, started.component!!.className)
        // Across activities the extras travel as a parcel.
        val parcel = Parcel.obtain()
        // Writing and re-reading through a real Parcel proves that VideoSampleWrapper survives
        // marshalling, not just being held in the Intent object.
        started.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The extras class loader must be set so the app's Parcelable classes can be resolved when
        // the extras are unparcelled.
        val intent = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
        parcel.recycle()
        assertEquals(activity.title.toString(), intent.getStringExtra("title"))
        val sample = intent.getParcelableExtra<VideoSampleWrapper>("video_sample_wrapper")!!.firstConfig
        val source = sample.sourceConfig!!
        assertEquals("http://127.0.0.1:8080/own/manifest", source.url)
        assertEquals(SourceType.Dash, source.type)
        assertEquals(str(R.string.title_own_stream), source.title)
        assertEquals("http://127.0.0.1:8080/license", (source.drmConfig as WidevineConfig).licenseUrl)
        val schedule = sample.playerConfig.advertisingConfig.schedule
        // Spinner index 0 gave "pre" and index 1 gave "10", in the order the ads were added.
        assertEquals(listOf("pre", "10"), schedule.map { it.position })
        assertEquals(listOf("http://127.0.0.1:8080/pre.xml", "http://127.0.0.1:8080/mid.xml"), schedule.map { it.sources.single().tag })
        // Every ad source gets AdSourceType.Ima; the form offers no other type.
        assertTrue(schedule.all { it.sources.single().type == AdSourceType.Ima })
    }

    @Test
    fun `play with an empty URL says so and stays`() {
        // The menu play action runs the same checks as the floating button; with nothing typed,
        // the URL check fails first.
        shadowOf(activity).clickMenuItem(R.id.action_play)
        assertStaysWith(R.string.alert_no_stream_url)
    }

    @Test
    fun `a bad licence URL in the expanded DRM card says so and stays`() {
        typeStream("http://127.0.0.1:8080/own/manifest.mpd", 0)
        typeDrm("not a url")
        play()
        assertStaysWith(R.string.alert_wrong_drm_url)
    }

    @Test
    fun `a collapsed DRM card is ignored and invalid ads are skipped with a message`() {
        typeStream("http://127.0.0.1:8080/own/manifest.mpd", 0)
        typeDrm("not a url")
        // This second header click collapses the DRM card, so "not a url" no longer blocks
        // playback and drmConfig stays null.
        card<View>(R.id.card_drm, R.id.ll_drm_header).performClick()
        addAd("http://127.0.0.1:8080/pre.xml", 0)
        // An invalid ad only produces a toast and is dropped; playback still starts with the
        // remaining valid pre-roll ad.
        addAd("bad ad", 4)
        play()
        assertEquals(str(R.string.alert_invalid_ad), ShadowToast.getTextOfLatestToast())
        // Read straight from the recorded intent, without the parcel round trip of the first test.
        val sample = shadowOf(activity).nextStartedActivity
            .getParcelableExtra<VideoSampleWrapper>("video_sample_wrapper")!!.firstConfig
        assertEquals(SourceType.Dash, sample.sourceConfig!!.type)
        assertNull(sample.sourceConfig!!.drmConfig)
        assertEquals(listOf("pre"), sample.playerConfig.advertisingConfig.schedule.map { it.position })
    }

    @Test
    fun `auto detect with an unknown stream type says so and stays`() {
        // There is no file extension, so auto-detect (index 0) cannot pick a type.
        typeStream("http://127.0.0.1:8080/own/stream", 0)
        play()
        assertStaysWith(R.string.error_source_type_not_detected)
    }

    @Test
    fun `ads are added up to the maximum, then refused, and deleted one by one`() {
        val schedule = activity.findViewById<CardView>(R.id.card_schedule_ad)
        repeat(3) { schedule.performClick() }
        assertEquals(listOf("Ad 1", "Ad 2", "Ad 3"), adCards.map { it.find<TextView>(R.id.tv_card_title).text.toString() })
        // With three ads, the schedule card disables itself.
        assertFalse(schedule.isEnabled)
        // performClick calls the listener even on a disabled view, so this checks that the
        // listener itself refuses a fourth ad.
        schedule.performClick()
        assertEquals(str(R.string.alert_max_ads_reached), ShadowToast.getTextOfLatestToast())
        assertEquals(3, adCards.size)

        // Deleting the middle card renumbers the rest by position, so the titles read "Ad 1", "Ad
        // 2" rather than "Ad 1", "Ad 3".
        adCards[1].find<View>(R.id.ib_card_delete).performClick()
        assertEquals(listOf("Ad 1", "Ad 2"), adCards.map { it.find<TextView>(R.id.tv_card_title).text.toString() })
        assertTrue(schedule.isEnabled)
    }

    @Test
    fun `paste fills an empty field from the clipboard and the same button clears it`() {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "http://127.0.0.1:8080/own/manifest.mpd"))
        val field = card<EditText>(R.id.card_stream, R.id.et_stream_uri)
        val button = card<Button>(R.id.card_stream, R.id.btn_paste_clear)
        assertEquals(str(R.string.btn_paste), button.text.toString())
        // The button's label shows which action the next click takes: paste when the field is
        // empty, clear once it holds text.
        button.performClick()
        assertEquals("http://127.0.0.1:8080/own/manifest.mpd", field.text.toString())
        assertEquals(str(R.string.btn_clear), button.text.toString())
        button.performClick()
        assertEquals("", field.text.toString())
        assertEquals(str(R.string.btn_paste), button.text.toString())
    }

    @Test
    fun `reset empties the form`() {
        typeStream("http://127.0.0.1:8080/own/manifest", 2)
        typeDrm("http://127.0.0.1:8080/license")
        // Three ads reach the maximum and disable the schedule card, so the reset must also
        // re-enable it.
        repeat(3) { addAd("http://127.0.0.1:8080/ad.xml", 1) }
        shadowOf(activity).clickMenuItem(R.id.action_reset)

        assertEquals("", card<EditText>(R.id.card_stream, R.id.et_stream_uri).text.toString())
        assertEquals(0, card<Spinner>(R.id.card_stream, R.id.spinner_stream_type).selectedItemPosition)
        assertEquals("", card<EditText>(R.id.card_drm, R.id.et_la_url).text.toString())
        // A GONE expand container means the reset collapsed the DRM card.
        assertEquals(View.GONE, card<View>(R.id.card_drm, R.id.ll_expand_container).visibility)
        assertEquals(0, adCards.size)
        assertTrue(activity.findViewById<View>(R.id.card_schedule_ad).isEnabled)
        // With the form empty, play asks for a URL again.
        play()
        assertStaysWith(R.string.alert_no_stream_url)
    }
}
