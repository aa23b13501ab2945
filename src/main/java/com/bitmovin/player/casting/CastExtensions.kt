package com.bitmovin.player.casting

import android.os.Handler
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.util.media.MediaUtils
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

// Receiver-style forms of the Java helpers the casting classes call.

/**
 * The current session's client, or null without a session; see CastUtilsKt.getRemoteMediaClient.
 */
internal fun CastContext.getRemoteMediaClient(): RemoteMediaClient? = CastUtilsKt.getRemoteMediaClient(this)

/**
 * Runs [block] at once on the main thread, else posts it to this handler.
 */
internal fun Handler.runOnMainThread(block: () -> Unit) = MediaUtils.runOnMainThread(this, block)

/**
 * Seconds to milliseconds, rounded; 1.5 gives 1500.
 */
internal fun Double.secondsToMillisRounded(): Long = TimeUnits.secondsToMillisRounded(this)

internal fun CastSession?.isCastSessionConnected(): Boolean = MediaUtils.isCastSessionConnected(this)

internal fun RemoteMediaClient.getAudioTracks() = CastRemoteMediaExtensions.getAudioTracks(this)

internal fun RemoteMediaClient.getSubtitleTracks() = CastRemoteMediaExtensions.getSubtitleTracks(this)

internal fun getAudioMediaTracks(mediaStatus: MediaStatus?) = CastTrackUtils.getAudioMediaTracks(mediaStatus)

internal fun getTextMediaTracks(mediaStatus: MediaStatus?) = CastTrackUtils.getTextMediaTracks(mediaStatus)
