/*
 * Turns the configured playlist into Cast queue data and checks whether a receiver's existing
 * queue already matches it. Each source becomes a source remote control from the component
 * factory. That remote control supplies both the MediaInfo for a new queue and the content-ID
 * comparison for an existing one. The comparison reads queue items through a CastMessageChannel
 * and closes that channel on both return paths.
 */
package com.bitmovin.player.casting

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.TimelineReferencePoint
import com.bitmovin.player.util.ComponentFactory
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem

internal class CastMediaQueueBuilder(
    private val playlistConfig: PlaylistConfig,
    private val remoteControlConfig: RemoteControlConfig,
    private val dependencyCreator: ComponentFactory
) {
    /**
     * Every item starts at offset 0.0 from the timeline start and autoplays, and startIndex picks
     * the item the receiver starts with.
     */
    fun buildMediaQueue(googleCastReceiverVersion: CastReceiverVersion, startIndex: Int): MediaQueueData =
        MediaQueueData.Builder().apply {
            setItems(playlistConfig.sources
                .map { dependencyCreator.createSourceRemoteControl(it.config, remoteControlConfig)
                    .toMediaInfo(googleCastReceiverVersion, 0.0, TimelineReferencePoint.Start) }
                .map { MediaQueueItem.Builder(it).setAutoplay(true).build() })
            setStartIndex(startIndex)
        }.build()

    suspend fun isMediaQueueEqual(
        googleCastReceiverVersion: CastReceiverVersion,
        castMessageChannel: CastMessageChannel
    ): Boolean {
        // A length mismatch fails fast, and the channel is closed here because the use block below
        // is skipped on this path.
        if (castMessageChannel.size() != playlistConfig.sources.size) {
            castMessageChannel.close()
            return false
        }

        return castMessageChannel.use {
            val remoteControls = playlistConfig.sources
                .map { dependencyCreator.createSourceRemoteControl(it.config, remoteControlConfig) }

            // The check stops at the first mismatch, and a missing item or missing media counts as
            // a mismatch. An empty playlist against an empty queue yields true.
            remoteControls
                .withIndex()
                .all { indexedRemoteControl ->
                    castMessageChannel.fetchItems(indexedRemoteControl.index)
                        ?.media
                        ?.let { indexedRemoteControl.value.matchesSourceConfig(googleCastReceiverVersion, it.contentId) } ?: false
                }
        }
    }
}
