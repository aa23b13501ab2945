package com.bitmovin.player.exoplayer

import com.google.android.exoplayer2.Timeline

/**
 * Looks up timeline windows by index or by the id of the source they were built for (the tag of
 * the window's media item, see [SourceIdResolver]).
 */
object TimelineHelper {
    /**
     * The window at [windowIndex], or null if the timeline has no such window.
     */
    @JvmStatic
    fun getWindowOrNull(timeline: Timeline, windowIndex: Int): Timeline.Window? =
        if (windowIndex in 0 until timeline.windowCount) timeline.getWindow(windowIndex, Timeline.Window()) else null

    /**
     * Same as [getWindowOrNull].
     */
    @JvmStatic
    fun getWindowAt(timeline: Timeline, windowIndex: Int): Timeline.Window? = getWindowOrNull(timeline, windowIndex)

    /**
     * The index of the window of the source with [sourceId], or null if the timeline has none.
     */
    @JvmStatic
    fun findWindowIndex(timeline: Timeline, sourceId: String): Int? {
        val window = Timeline.Window()
        for (index in 0 until timeline.windowCount) {
            if (SourceIdResolver.getSourceId(timeline.getWindow(index, window).mediaItem) == sourceId) {
                return index
            }
        }
        return null
    }

    /**
     * The window of the source with [sourceId], or null if the timeline has none.
     */
    @JvmStatic
    fun getWindow(timeline: Timeline, sourceId: String): Timeline.Window? =
        findWindowIndex(timeline, sourceId)?.let { timeline.getWindow(it, Timeline.Window()) }

    /**
     * Same as [getWindow].
     */
    @JvmStatic
    fun getSourceWindow(timeline: Timeline, sourceId: String): Timeline.Window? = getWindow(timeline, sourceId)

    /**
     * Same as [getWindow].
     */
    @JvmStatic
    fun findSourceWindow(timeline: Timeline, sourceId: String): Timeline.Window? = getWindow(timeline, sourceId)

    /**
     * Same as [getWindow].
     */
    @JvmStatic
    fun findWindowBySourceId(timeline: Timeline, sourceId: String): Timeline.Window? = getWindow(timeline, sourceId)
}

/**
 * The index of the window of the source with [sourceId], or null if this timeline has none.
 */
fun Timeline.findWindowIndex(sourceId: String): Int? = TimelineHelper.findWindowIndex(this, sourceId)
