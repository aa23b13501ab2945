/*
 * Collects a stream URL, an optional Widevine license URL and up to three IMA ad tags from a
 * scrollable form of cards, then starts PlaybackActivity with the result. onCreate builds the
 * holders for the stream, DRM and schedule-ad cards and wires the play button. Ad cards are
 * inflated on demand and tracked in the ads list. The menu play item and the floating button both
 * call startPlayback, which checks the stream URL and then calls buildSourceItem to assemble the
 * source, DRM and advertising config. Scrolling raises the action bar's elevation, using the value
 * saved in onCreate.
 */
package com.bitmovin.demo.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bitmovin.demo.player.ads.isValidUrl
import com.bitmovin.demo.player.ads.parseAdPosition
import com.bitmovin.demo.player.ads.toSourceType
import com.bitmovin.demo.player.catalog.SampleSources
import com.bitmovin.demo.player.sample.model.SampleConfig
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.demo.player.view.BitmovinScrollView
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PlayOwnStreamActivity : BaseToastActivity() {

    private lateinit var streamViewHolder: StreamCardHolder
    private lateinit var drmViewHolder: DrmCardHolder
    private lateinit var llDRMContent: LinearLayout
    private lateinit var cardContainer: LinearLayout
    private lateinit var scheduleAdViewHolder: ScheduleAdViewHolder
    /**
     * Ad card holders in the order they were added; refreshAdTitles numbers the titles from their
     * index here, and the list holds at most MAX_ADS entries.
     */
    private lateinit var ads: MutableList<AdCardHolder>

    /**
     * True only while the DRM section is expanded; buildSourceItem checks and applies the license
     * URL only in that case.
     */
    private var drmEnabled: Boolean = false

    override val layoutResId = R.layout.activity_play_own_stream

    /**
     * Holds the action bar's original elevation, not its height, so it can be restored when the
     * content scrolls.
     */
    private var actionBarHeight: Float = 0f
    /**
     * Records whether the elevation is currently raised, so onScrollChanged writes it only on a
     * change of state.
     */
    private var actionBarVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.apply {
            // The elevation is saved before it is zeroed, so the bar starts flat at the top of the
            // page.
            actionBarHeight = elevation
            elevation = 0f
        }
        findViewById<BitmovinScrollView>(R.id.sv_play_own_stream).apply {
            scrollListener = { scrollx, scrolly -> onScrollChanged(scrollx, scrolly) }
        }
        cardContainer = findViewById(R.id.ll_steam_content)
        ads = ArrayList(MAX_ADS)
        // Each setup call assigns a lateinit field that later handlers read, so all of them must
        // run before any click or scroll can arrive.
        setupStreamCard()
        setupDrmCard()
        setupScheduleAdCard()
        setupPlayButton()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_own_stream, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_play -> {
                startPlayback()
                true
            }
            R.id.action_reset -> {
                resetAll()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupStreamCard() {
        val streamCardView = findViewById<CardView>(R.id.card_stream)
        streamViewHolder = StreamCardHolder(streamCardView, this)
        val adapter = ArrayAdapter.createFromResource(
            this, R.array.stream_types_array, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        streamViewHolder.streamTypeSpinner.adapter = adapter
    }

    private fun setupDrmCard() {
        val cardDRM = findViewById<CardView>(R.id.card_drm)
        llDRMContent = cardDRM.findViewById(R.id.ll_expand_container)!!
        val drmToggle = cardDRM.findViewById<View>(R.id.ll_drm_header)!!
        // Each click on the header toggles the DRM section and drmEnabled in onDrmHeaderClick.
        drmToggle.setOnClickListener(drmHeaderClickListener)
        drmViewHolder = DrmCardHolder(cardDRM, this)
        val adapter = ArrayAdapter.createFromResource(
            this, R.array.drm_schemes_array, android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        drmViewHolder.schemeSpinner.adapter = adapter
    }

    private fun setupPlayButton() {
        findViewById<FloatingActionButton>(R.id.fab_play_stream).apply {
            setOnClickListener { onPlayClicked(it) }
        }
    }

    private fun setupScheduleAdCard() {
        val scheduleAdCard = findViewById<CardView>(R.id.card_schedule_ad)
        scheduleAdViewHolder = ScheduleAdViewHolder(scheduleAdCard)
        // The schedule card itself works as the "add ad" button.
        scheduleAdViewHolder.card.setOnClickListener(scheduleAdClickListener)
    }

    private fun buildSourceItem(url: String): SampleConfig? {
        // The spinner position is mapped by toSourceType, so the order of stream_types_array must
        // match that mapping.
        val type = streamViewHolder.streamTypeSpinner.selectedItemPosition.toSourceType()
        // runCatching turns any exception from createSource into null, which the user sees as a
        // toast instead of a crash.
        val sourceConfig = runCatching { SampleSources.createSource(type, url) }.getOrNull()
        if (sourceConfig == null) {
            showToastRes(R.string.error_source_type_not_detected)
            return null
        }
        sourceConfig.apply {
            title = getString(R.string.title_own_stream)
            description = getString(R.string.desc_own_stream)
            posterSource = "https://cdn.example/content/poster/hd/Stripes.jpg"
        }
        // The license URL is read every time but is checked only when DRM is enabled; with DRM
        // off, any text in the field is ignored.
        val drmUrl = drmViewHolder.laUrlEditText.text.toString()
        if (drmEnabled) {
            if (drmUrl.isEmpty() || !drmUrl.isValidUrl) {
                showToastRes(R.string.alert_wrong_drm_url)
                return null
            } else {
                sourceConfig.drmConfig = WidevineConfig(drmUrl)
            }
        }
        val playerConfig = PlayerConfig()
        if (ads.isNotEmpty()) {
            val adList = ArrayList<AdItem>()
            var invalidAds = false
            ads.forEach {
                // Trimming with char <= ' ' strips leading and trailing spaces and control
                // characters, the same test String.trim uses in Java.
                val adUrl = it.urlEditText.text.toString().trim { char -> char <= ' ' }
                // An invalid ad is skipped rather than aborting the build, so the other ads are
                // still added.
                if (adUrl.isEmpty() || !adUrl.isValidUrl) {
                    invalidAds = true
                } else {
                    val adPosition =
                        parseAdPosition(it.positionSpinner.selectedItem.toString())
                    adList += AdItem(adPosition, AdSource(AdSourceType.Ima, adUrl))
                }
            }
            // The config is set even if every ad was invalid, which leaves an empty ad list; for
            // example, two cards with one blank URL give one AdItem plus a warning.
            playerConfig.advertisingConfig = AdvertisingConfig(*adList.toTypedArray())
            // The toast only warns: a SampleConfig is still returned and playback goes ahead
            // without the skipped ads.
            if (invalidAds) {
                showToastRes(R.string.alert_invalid_ad)
            }
        }
        return SampleConfig(playerConfig, sourceConfig)
    }

    private fun startPlayback() {
        val streamUrl = streamViewHolder.streamUriEditText.text.toString().trim { it <= ' ' }
        if (streamUrl.isEmpty() || !streamUrl.isValidUrl) {
            showToastRes(R.string.alert_no_stream_url)
            return
        }
        // A null result has already shown its own toast, so nothing more happens here.
        buildSourceItem(streamUrl)?.also {
            val intent = Intent(this, PlaybackActivity::class.java)
            val videoSample = VideoSampleWrapper.from(SampleConfig(it.playerConfig, it.sourceConfig))
            // These extras are keyed by string literals, which must match the keys the receiving
            // activity reads.
            intent.putExtra("video_sample_wrapper", videoSample)
                .putExtra("title", title)
                .putExtra("own_stream", true)
            startActivity(intent)
        }
    }

    private fun onDrmHeaderClick(view: View) {
        llDRMContent.apply {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            drmEnabled = visibility == View.VISIBLE
        }
        // Adding 180 to the current rotation flips the arrow on each click whatever its starting
        // angle; the animator starts on its own.
        val rotation: Float = drmViewHolder.expandIcon.rotation + 180F
        drmViewHolder.expandIcon.animate().rotation(rotation)
            .setInterpolator(AccelerateDecelerateInterpolator())
    }

    private fun onAddAdClick(view: View) {
        if (ads.size == MAX_ADS) {
            showToastRes(R.string.alert_max_ads_reached)
            return
        }
        val inflater = LayoutInflater.from(this)
        val adCardView =
            inflater.inflate(R.layout.card_ad, cardContainer, false) as CardView
        // A new card is inserted just before the schedule card, so ads appear in order above it;
        // if the schedule card is missing (-1) or first, the method returns without adding the
        // inflated card.
        val idx = cardContainer.indexOfChild(scheduleAdViewHolder.card)
        if (idx <= 0)
            return
        val adCardHolder = AdCardHolder(adCardView, this) { deleteAd(it) }
        // The title number is the count before adding plus one; with two ads present, the new card
        // gets 3.
        adCardHolder.titleView.text = getString(R.string.title_ad, ads.size + 1)
        val typeAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.ad_types_array,
            android.R.layout.simple_spinner_item
        )
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adCardHolder.typeSpinner.adapter = typeAdapter
        val positionAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.ad_positions_array,
            android.R.layout.simple_spinner_item
        )
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adCardHolder.positionSpinner.adapter = positionAdapter
        cardContainer.addView(adCardView, idx)
        ads += adCardHolder
        updateAddAdButton()
    }

    private fun updateAddAdButton() {
        // A maximum of 3 additional ads are allowed
        scheduleAdViewHolder.setEnabled(ads.size < 3)
    }

    private fun deleteAd(holder: AdCardHolder) {
        cardContainer.removeView(holder.cardView)
        ads.remove(holder)
        // Renumbering keeps the titles contiguous; deleting Ad 1 of three leaves Ad 1 and Ad 2.
        refreshAdTitles()
        updateAddAdButton()
    }

    private fun refreshAdTitles() {
        ads.forEachIndexed { idx, holder ->
            holder.titleView.text = getString(R.string.title_ad, idx + 1)
        }
    }

    private fun resetAll() {
        streamViewHolder.resetCard()
        drmViewHolder.resetCard()
        // Collapsing the section and clearing the flag together makes the next build skip DRM.
        llDRMContent.visibility = View.GONE
        drmEnabled = false
        // The ad list is emptied below, so adding ads is allowed again.
        scheduleAdViewHolder.enable()
        // Views are removed before the list is cleared, because the holders are the only
        // references to those cards.
        ads.forEach { cardContainer.removeView(it.cardView) }
        ads.clear()
    }

    private fun onPlayClicked(view: View?) {
        startPlayback()
    }

    // Raise the action bar while the content is scrolled, flatten it again at the top
    private fun onScrollChanged(scrollx: Int, scrolly: Int) {
        val ab = supportActionBar
        // The horizontal offset is ignored; scrolling from 0 to 40 raises the bar once, further
        // scrolling writes nothing, and returning to 0 flattens it again.
        if (scrolly > 0 && !actionBarVisible && ab != null) {
            ab.elevation = actionBarHeight
            actionBarVisible = true
        } else if (scrolly == 0 && actionBarVisible && ab != null) {
            ab.elevation = 0f
            actionBarVisible = false
        }
    }

    /**
     * These are property initializers, so they exist before onCreate's setup methods attach them.
     */
    private val drmHeaderClickListener = View.OnClickListener { onDrmHeaderClick(it) }
    private val scheduleAdClickListener = View.OnClickListener { onAddAdClick(it) }

    companion object {
        /**
         * Caps how many ad cards onAddAdClick will create and sizes the ads list.
         */
        private const val MAX_ADS = 3
    }

    /**
     * Enabling or disabling both the card and its title keeps the title's look in step with
     * whether the card accepts clicks.
     */
    private class ScheduleAdViewHolder(val card: CardView) {
        private val title = card.findViewById<TextView>(R.id.tv_card_title)!!

        fun enable() = setEnabled(true)

        fun setEnabled(enabled: Boolean) {
            card.isEnabled = enabled
            title.isEnabled = enabled
        }
    }

}
