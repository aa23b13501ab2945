/*
 * Turns a prepared stream's track groups into per-track offline options and keeps each track's
 * download state in step with download events. A lazily built OfflineOptionStateStore holds one
 * OfflineOptionEntryState per stream key. It is seeded from persisted track states and read when
 * getOptions builds video, audio and text entries from period 0. applyDownloadChange advances
 * those states and cancelDownload resets them. On top of the base downloader, getStreamSets adds
 * one DownloadRequest per stream key marked for download, and getTrackIds adds ids for keys marked
 * for delete. notifyPaused or notifyCompleted is sent only when a stored state actually changed.
 */
package com.bitmovin.player.offline.download

import android.content.Context
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.download2.DownloadHelperKt.createHelperWithSource
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineTrackSelection
import com.bitmovin.player.offline.options.AudioOptionEntry
import com.bitmovin.player.offline.options.ContentOptions
import com.bitmovin.player.offline.options.ContentOptionsImpl
import com.bitmovin.player.offline.options.StreamKeyOptionEntry
import com.bitmovin.player.offline.options.ThumbnailEntry
import com.bitmovin.player.offline.options.TextOptionEntry
import com.bitmovin.player.offline.options.VideoOptionEntry
import com.bitmovin.player.offline.options.OfflineOptionsKt as OptionsKt
import com.bitmovin.player.offline.persistence.TrackState
import com.bitmovin.player.util.MimeType
import com.bitmovin.player.util.ParcelUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.upstream.DataSource

internal class OfflineDownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    mimeType: MimeType
) : AbstractOfflineDownloader(offlineContent, userAgent, context, mimeType.mimeType) {
    /**
     * Null until stateStore() first runs; release clears the store but keeps the instance.
     */
    private var stateStore: OfflineOptionStateStore? = null
    private val logger = OfflineOptionsKt.getLogger()

    private fun Format.getTrackType() = OfflineOptionsKt.getTrackType(this)

    /**
     * True for track states the base class applies itself (the thumbnail state).
     */
    private fun isKnownTrack(trackState: TrackState) = updateTrackState(trackState)

    /**
     * A track state stores the download state code as its version.
     */
    private val TrackState.state get() = version

    /**
     * Maps a persisted state code back to an option entry state through the shared helpers.
     */
    private fun Int.toOptionEntryState() = OfflineDownloadHelpers.stateFromCode(this)

    /**
     * Computes the state a key moves to for a given Download state; updateStatesOnDownload
     * compares it with the current one to detect changes.
     */
    private fun OfflineOptionEntryState.nextState(downloadState: Int) =
        OfflineDownloadHelpers.nextState(this, downloadState)

    private fun createPlaceholderOption(state: OfflineOptionEntryState, thumbnailEntry: ThumbnailEntry?) =
        OfflineDownloadHelpers.createPlaceholderOption(state, thumbnailEntry)

    override fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper {
        return createHelperWithSource(uri, downloadType, context, dataSourceFactory)
    }

    /**
     * Builds the store on first use so callers get a non-null store; this also means release or
     * getOptions can create an empty one.
     */
    internal fun stateStore(): OfflineOptionStateStore {
        return stateStore ?: OfflineOptionStateStore().also { stateStore = it }
    }

    /**
     * The base ids come first, followed by one stream id per key whose entry action is Delete,
     * built with the same getStreamId used for download requests.
     */
    override fun getTrackIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val deleteEntries = getDeleteEntries(offlineContentOptions)

        val requestedIds = super.getTrackIds(offlineContentOptions).toMutableList()
        requestedIds.addAll(deleteEntries.map { getStreamId(it) }.toList())

        return requestedIds
    }

    /**
     * Only states that updateTrackState did not accept and whose key is a StreamKey reach the
     * store; other keys become null and filterKeys drops them. When two states share a key,
     * associate keeps the later one.
     */
    override fun onTrackStatesLoaded(trackStates: Array<TrackState>) {
        trackStates.asSequence()
            .filterNotNull()
            .filter { !isKnownTrack(it) }
            .associate { it.key as? StreamKey to it.state.toOptionEntryState() }
            .filterKeys { it != null }
            .mapKeys { it.key as StreamKey }
            .forEach { (key, state) -> stateStore().setState(key, state) }
    }

    private fun getDownloadEntries(options: OfflineContentOptions): List<StreamKey> {
        return OfflineOptionsKt.getStreamKeys(OptionsKt.toEntryList(options), OfflineOptionEntryAction.Download) as List<StreamKey>
    }

    private fun getDeleteEntries(options: OfflineContentOptions): List<StreamKey> {
        return OfflineOptionsKt.getStreamKeys(OptionsKt.toEntryList(options), OfflineOptionEntryAction.Delete) as List<StreamKey>
    }

    /**
     * Each key with action Download gets its own request: the id is getStreamId(key), the only
     * stream key is that key, and the data is the content marshalled once before the loop. Two
     * such keys add two requests after the base ones.
     */
    override fun getStreamSets(offlineContentOptions: OfflineContentOptions)
            : List<DownloadRequest> {
        val uploadEntries = getDownloadEntries(offlineContentOptions)
        val segments = super.getStreamSets(offlineContentOptions).toMutableList()
        val contentMarshaledData = ParcelUtil.marshall(offlineContent)
        segments.addAll(
            uploadEntries.map { key ->
                DownloadRequest.Builder(getStreamId(key), uri)
                    .setMimeType(downloadType)
                    .setStreamKeys(listOf(key))
                    .setData(contentMarshaledData)
                    .build()
            }
        )
        return segments
    }

    override fun applyDownloadChange(download: Download) {
        super.applyDownloadChange(download)

        logger.debug("Download changed for ${download.request.id} to ${download.state}")
        
        // Adaptive formats update every affected key, WebVtt goes through the base updateState,
        // and any other MIME type counts as unchanged and notifies nothing.
        val statesChanged = when (download.request.mimeType) {
            MimeType.Dash.mimeType -> {
                updateStatesOnDownload(download)
            }
            MimeType.Hls.mimeType -> {
                updateStatesOnDownload(download)
            }
            MimeType.SmoothStreaming.mimeType -> {
                updateStatesOnDownload(download)
            }
            MimeType.TextMimeType.WebVtt.mimeType -> updateState(download)
            else -> false
        }

        if (!statesChanged) {
            return
        }

        // A changed state on a completed download sends no notification here; any other download
        // state, such as downloading or failed, sends notifyPaused.
        if (download.state != Download.STATE_COMPLETED) {
            notifyPaused()
        }
    }

    override fun cancelDownload(download: Download) {
        logger.debug("Download ${download.request.id} removed")
        super.cancelDownload(download)

        val statesChanged = when (download.request.mimeType) {
            MimeType.Dash.mimeType -> {
                updateStatesOnRemoval(download)
            }
            MimeType.Hls.mimeType -> {
                updateStatesOnRemoval(download)
            }
            MimeType.SmoothStreaming.mimeType -> {
                updateStatesOnRemoval(download)
            }
            MimeType.TextMimeType.WebVtt.mimeType -> hasStateChanged()
            else -> false
        }

        if (!statesChanged) {
            return
        }

        // After a real change, notifyCompleted is sent only when the progress tracker reports no
        // active downloads left.
        if (progressTracker.hasActiveDownloads()) {
            notifyPaused()
        } else {
            notifyCompleted()
        }
    }

    private fun updateStatesOnRemoval(download: Download): Boolean {
        val keys = download.request.streamKeys
        // A request without stream keys covers the whole content, so every stored state is dropped
        // and the overall state is reset, which is reported as a change.
        if (keys.isEmpty()) {
            stateStore().clear()
            offlineOptionState = OfflineOptionEntryState.NotDownloaded
            return true
        }

        // A change is only reported if at least one key was not already NotDownloaded.
        val stateChanged = keys.map { stateStore().getState(it) }
            .let { states ->
                states.isNotEmpty() && states.any { it != OfflineOptionEntryState.NotDownloaded }
            }

        // Example: keys A stored as Downloaded and B as NotDownloaded give true, and both end as
        // NotDownloaded; if both were already NotDownloaded the result is false.
        keys.forEach { key ->
            stateStore().setState(key, OfflineOptionEntryState.NotDownloaded)
        }

        return stateChanged
    }

    private fun updateStatesOnDownload(download: Download): Boolean {
        // A request without stream keys falls back to every option entry from getOptions, cast to
        // StreamKeyOptionEntry, and getOptions requires the handler to be prepared.
        val keys = download.request.streamKeys.toMutableList()
            .takeIf { it.isNotEmpty() }
            ?: OptionsKt.toEntryList(getOptions()).map { (it as StreamKeyOptionEntry).streamKey }.toMutableList()

        var didStateChange = false
        keys.forEach { key ->
            val currentState = stateStore().getState(key)
            val newState = currentState.nextState(download.state)
            // All keys are still advanced after the first change; the flag only records that at
            // least one key moved.
            if (!didStateChange && currentState != newState) {
                didStateChange = true
            }

            stateStore().setState(key, newState)
        }

        return didStateChange
    }

    /**
     * Overridden with nothing, so this class starts no tracking of its own here.
     */
    override fun startTracking() {
        // No-op
    }

    override fun release() {
        super.release()

        // Runs after the base release; stateStore() first creates an empty store if none was made.
        stateStore().clear()
    }

    /**
     * Builds a track selection from the passed indices unless findStreamKey finds a key for this
     * track in the prepared helper, in which case the key's group and track indices win. Example:
     * arguments group 0, track 1 with a found key of group 2, track 0 give (rendererIndex, 2, 0,
     * type).
     */
    @Synchronized
    private fun createTrackEntry(
        rendererIndex: Int,
        trackIndex: Int,
        trackGroupIndex: Int,
        trackGroup: TrackGroup,
        format: Format
    ): OfflineTrackSelection {
        // per default we take the renderer index, track group index and track index
        // but this can be different for pre selected tracks
        val selectedTrackKey = OfflineOptionsKt.findStreamKey(preparedHelper,
            rendererIndex,
            trackGroup,
            trackIndex
        )

        val parsedTrackGroupIndex = selectedTrackKey?.groupIndex ?: trackGroupIndex
        val parsedTrackIndex = selectedTrackKey?.trackIndex ?: trackIndex

        val type = format.getTrackType()
        return OfflineTrackSelection(rendererIndex, parsedTrackGroupIndex, parsedTrackIndex, type)
    }

    /**
     * Visits every track of every group in order, so groups of 3 and 1 tracks give four
     * selections, each paired with its stored state; tracks whose type is not audio, video or text
     * are skipped.
     */
    @Synchronized
    private fun collectOptionEntries(
        trackGroups: TrackGroupArray,
        preparedHelperRendererIndex: Int
    ): Triple<List<VideoOptionEntry>, List<AudioOptionEntry>, List<TextOptionEntry>> {
        val videoTracks = mutableListOf<VideoOptionEntry>()
        val audioTracks = mutableListOf<AudioOptionEntry>()
        val textTracks = mutableListOf<TextOptionEntry>()

        for (trackGroupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[trackGroupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(trackIndex)

                val trackSelection =
                    createTrackEntry(
                        preparedHelperRendererIndex,
                        trackIndex,
                        trackGroupIndex,
                        trackGroup,
                        format
                    )
                val selectionState = stateStore().getState(trackSelection)

                when (format.getTrackType()) {
                    C.TRACK_TYPE_AUDIO -> {
                        audioTracks.add(
                            AudioOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.channelCount,
                                format.sampleRate,
                                trackSelection,
                                selectionState
                            )
                        )
                    }
                    C.TRACK_TYPE_VIDEO -> {
                        videoTracks.add(
                            VideoOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                format.width,
                                format.height,
                                format.frameRate,
                                trackSelection,
                                selectionState
                            )
                        )
                    }
                    C.TRACK_TYPE_TEXT -> {
                        textTracks.add(
                            TextOptionEntry(
                                format.id,
                                format.bitrate,
                                format.sampleMimeType,
                                format.codecs,
                                format.language,
                                trackSelection,
                                selectionState
                            )
                        )
                    }
                }
            }
        }
        return Triple(videoTracks, audioTracks, textTracks)
    }

    override fun getOptions(): ContentOptions {
        // check throws IllegalStateException with this message when getScope() returns false.
        check(getScope()) { "DownloadHandler not prepared" }
        val thumbnailsOption = createThumbnailOption()

        // Only the first period is read, and the same 0 is passed to collectOptionEntries as the
        // renderer index.
        val period = 0

        val trackGroups = preparedHelper.getTrackGroups(period)
        // Identity comparison: only the shared EMPTY instance leads to a placeholder option, whose
        // state is the one stored for StreamKey(0, 0, 0).
        if (trackGroups === TrackGroupArray.EMPTY) {
            return createPlaceholderOption(
                stateStore().getState(StreamKey(0, 0, 0)),
                thumbnailsOption
            )
        }

        val (videoEntries, audioEntries, textEntries) = collectOptionEntries(
            trackGroups,
            period
        )
        return ContentOptionsImpl(videoEntries, audioEntries, textEntries, thumbnailsOption)
    }
}
