/*
 * Builds the home screen: a vertical list of video-sample sections from SectionBuilder, each
 * section shown by its own DashboardAdapter and merged into one RecyclerView adapter by
 * SectionDataManager. A tap on a sample comes back through the StyleCallback respond method and
 * opens PlaybackActivity with the sample and its section title. A menu action opens
 * PlayOwnStreamActivity. The action bar loses its shadow while the list rests at the top, and a
 * scroll listener puts the shadow back, using the elevation saved in onCreate.
 */
package com.bitmovin.demo.player

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.cruxlab.sectionedrecyclerview.lib.SectionDataManager
import com.bitmovin.demo.player.callbacks.StyleCallback
import com.bitmovin.demo.player.catalog.SectionBuilder
import com.bitmovin.demo.player.dashboard.DashboardAdapter
import com.bitmovin.demo.player.sample.model.Section
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.player.casting.BitmovinCastManager

class DashboardActivity : BaseToastActivity(), StyleCallback {

    override val layoutResId: Int
        get() = R.layout.activity_dashboard

    /**
     * Holds the action bar's own elevation, saved in onCreate before it is zeroed, so
     * ScrollListener can restore it; it stays 0 if there is no action bar.
     */
    private var actionBarElevation = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BitmovinCastManager.getInstance().updateContext(this)

        super.getSupportActionBar()?.run {
            val icon = VectorDrawableCompat.create(resources, R.drawable.ic_bitmovin, null)
            setDisplayShowHomeEnabled(true)
            setIcon(icon)

            // The value is saved before it is zeroed; reversing these two lines would store 0 and
            // leave nothing to restore.
            actionBarElevation = elevation
            elevation = 0f
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        recyclerView.run {
            layoutManager = LinearLayoutManager(this@DashboardActivity, LinearLayoutManager.VERTICAL, false)

            setHasFixedSize(false)
            addOnScrollListener(ScrollListener())
        }

        val concatAdapter = SectionDataManager()
        val sections = loadSamples()

        // Expanded sections get rank 0 and collapsed ones rank 1 when they are added to
        // SectionDataManager.
        val expandedSectionRank: Short = 0
        val collapsedSectionRank: Short = 1

        for (section in sections) {
            // This activity is passed as the StyleCallback, so taps on this section's items arrive
            // in respond.
            val dashboardAdapter = DashboardAdapter(this, section, this)
            concatAdapter.addSection(dashboardAdapter, if (section.isExpanded) expandedSectionRank else collapsedSectionRank)
        }
        recyclerView.adapter = concatAdapter.getAdapter()
    }

    private fun loadSamples(): List<Section<VideoSampleWrapper>> {
        return SectionBuilder.getSections()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        val menuItem = menu.findItem(R.id.action_btn_play_own_stream)
        // A custom action view takes the clicks itself, so they are passed on through
        // performIdentifierAction, which ends in onOptionsItemSelected. The !! throws if the menu
        // item has no action view.
        menuItem.actionView!!.setOnClickListener { v -> performMenuAction(menu, menuItem, v) }
        return true
    }

    private fun performMenuAction(menu: Menu, menuItem: MenuItem, view: View) {
        menu.performIdentifierAction(menuItem.itemId, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_btn_play_own_stream) {
            openOwnStreamActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openOwnStreamActivity() {
        val intent = Intent(this, PlayOwnStreamActivity::class.java)
        startActivity(intent)
    }

    private fun startPlayback(title: String, videoSampleWrapper: VideoSampleWrapper) {
        val intent = Intent(this, PlaybackActivity::class.java)
        // The sample goes in under a string key; for this putExtra call to compile,
        // VideoSampleWrapper must be Parcelable or Serializable.
        intent.putExtra("video_sample_wrapper", videoSampleWrapper)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * The section title becomes the playback screen's title.
     */
    override fun respond(sectionTitle: String, videoSampleWrapper: VideoSampleWrapper) {
        startPlayback(sectionTitle, videoSampleWrapper)
    }

    // Restores the action bar elevation while dragging and removes it again once the list rests at the top.
    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            // The shadow returns as soon as a drag starts, whatever the position.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && super@DashboardActivity.getSupportActionBar() != null) {
                val actionBar = super@DashboardActivity.getSupportActionBar() ?: return
                actionBar.elevation = actionBarElevation
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && super@DashboardActivity.getSupportActionBar() != null) {
                // This cast assumes the LinearLayoutManager set in onCreate.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
                val topViewStartPoint = firstVisibleView?.top
                // The shadow is removed only when item 0 is flush with the top. For example, if
                // the list stops with item 0 at top −12 px, or with item 1 first, the elevation
                // stays.
                if (topViewStartPoint != null && topViewStartPoint == 0 && firstVisiblePosition == 0) {
                    val actionBar = super@DashboardActivity.getSupportActionBar() ?: return
                    actionBar.elevation = 0f
                }
            }
        }
    }
}
