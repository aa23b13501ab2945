/*
 * Keeps a per-content file of track download states in step with download events. Each public
 * method posts a read-modify-write to the given handler: it reads the stored TrackState list from
 * the content's data file, edits it and writes the whole list back. Track keys come from the
 * download request's stream keys, converted by MIME type into DASH, HLS or Smooth keys, or into
 * one progressive or thumbnail key. An IOException during the read or write is printed and not
 * rethrown.
 */
package com.bitmovin.player.offline.service

import android.os.Handler
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.offline.DownloaderFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentFilesKt
import com.bitmovin.player.offline.persistence.ProgressiveStreamKey as BitProgressiveKey
import com.bitmovin.player.offline.persistence.ThumbStreamKey as BitThumbnailKey
import com.bitmovin.player.offline.persistence.SerializableStreamKey
import com.bitmovin.player.offline.persistence.TrackState
import com.bitmovin.player.offline.persistence.TrackStateStore
import com.bitmovin.player.offline.persistence.keys.DashTrackKey
import com.bitmovin.player.offline.persistence.keys.HlsTrackKey
import com.bitmovin.player.offline.persistence.keys.SmoothTrackKey
import com.bitmovin.player.util.MimeType
import java.io.IOException
import java.util.Collections

/**
 * Track type of a key built by the offline track selection, -1 for any other key.
 */
private fun StreamKey.getTrackIndex() = TrackIndexResolver.getTrackIndex(this)

internal class DownloadHandler(
    private val ioHandler: Handler
) {
    companion object {
        /**
         * Each conversion keeps the group and track index and adds the track type from
         * getTrackIndex; only the DASH key also keeps the period index.
         */
        fun StreamKey.toHlsKey() = HlsTrackKey(this.groupIndex, this.trackIndex, this.getTrackIndex())
        fun StreamKey.toDashKey() = DashTrackKey(this.periodIndex, this.groupIndex, this.trackIndex, this.getTrackIndex())
        fun StreamKey.toSmoothKey() = SmoothTrackKey(this.groupIndex, this.trackIndex, this.getTrackIndex())
    }

    private fun Download.toTrackStates(): List<TrackState> {
        // Every key gets the download's current state, so all tracks of one request share a state.
        return this.createTrackKeys().map { key -> TrackState(key, this.state) }
    }

    /**
     * Merges [src] track state list into [dst] track state list, prioritizing [src] changes.
     */
    private fun mergeTrackStates(dst: MutableList<TrackState>, src: List<TrackState>) : MutableList<TrackState> {
        // Entries of dst whose key equals any src key are dropped before src is appended, e.g. dst
        // [A:1, B:1] and src [B:2, C:2] gives [A:1, B:2, C:2]. Untouched entries keep their order,
        // and dst itself is changed and returned.
        dst.removeAll { a -> src.any { b -> a.key == b.key } }
        dst.addAll(src)
        return dst
    }

    private fun Download.createTrackKeys(): List<SerializableStreamKey<*>> {
        val contentType = this.request.mimeType
        val streamKeys = this.request.streamKeys

        // MIME types are matched by exact string equality; for MP4 and WebVTT the request's stream
        // keys are ignored.
        return if (contentType == MimeType.Dash.mimeType) {
            streamKeys.map { it.toDashKey() }
        } else if (contentType == MimeType.Hls.mimeType) {
            streamKeys.map { it.toHlsKey() }
        } else if (contentType == MimeType.SmoothStreaming.mimeType) {
            streamKeys.map { it.toSmoothKey() }
        } else if (contentType == MimeType.VideoMimeType.Mp4.mimeType) {
            Collections.singletonList(BitProgressiveKey())
        } else if (contentType == MimeType.TextMimeType.WebVtt.mimeType) {
            Collections.singletonList(BitThumbnailKey())
        } else {
            // Any other MIME type yields no keys, which the callers treat as affecting every
            // stored track.
            listOf()
        }
    }

    fun removeTracks(offlineContent: OfflineContent, download: Download) {
        // Work runs on the handler's looper thread in posting order, so two calls through this
        // handler never interleave their file reads and writes.
        ioHandler.post {
            val trackStateFile = TrackStateStore(OfflineContentFilesKt.getContentDataFile(offlineContent))
            val streamKeys = download.createTrackKeys()

            try {
                val wip = trackStateFile.read(*DownloaderFactory.extractorFactories).toMutableList()

                // Without track keys all stored track states are removed
                if (streamKeys.isEmpty()) {
                    wip.clear()
                } else {
                    // Only stored entries whose key equals one built from this request are
                    // removed.
                    wip.removeAll { streamKeys.contains(it.key) }
                }

                trackStateFile.write(*wip.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun updateTracks(offlineContent: OfflineContent, download: Download) {
        ioHandler.post {
            val trackStateFile = TrackStateStore(OfflineContentFilesKt.getContentDataFile(offlineContent))
            val newStates = download.toTrackStates()

            try {
                val read = trackStateFile.read(*DownloaderFactory.extractorFactories).toList()
                var wip = read.toMutableList()

                // Without track keys the download state applies to all stored tracks
                if (newStates.isEmpty()) {
                    // The state is written into each stored entry's version field.
                    wip.forEach { it.version = download.state }
                } else {
                    wip = mergeTrackStates(wip, newStates)
                }

                trackStateFile.write(*wip.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
