/*
 * Computes forward and backward buffer levels for one source by comparing buffered positions from
 * the composite loader with the current playback time. getLevel dispatches on buffer type, then on
 * media type, to pick the audio or video position. It converts that position from microseconds to
 * seconds, measures the gap to the current time, and pairs the gap with the matching target from
 * the player context. When this provider's source id differs from the first active playlist
 * source, the current time is taken as 0. In that case a missing forward position counts as unset.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.DurationProvider;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerContext;
import com.bitmovin.player.exoplayer.source.CompositeLoaderFactory;
import com.bitmovin.player.exoplayer.source.TrackTypeCompositeLoader;
import com.bitmovin.player.util.TimeUnits;
import com.bitmovin.player.util.media.MediaUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.Iterator;

public final class LocalBufferLevelProvider implements BufferController {

    private final String sourceId;
    private final PlayerConfigService configService;
    private final LatencyProvider timeService;
    private final DurationProvider durationService;
    private final PlayerContext loadControl;
    /**
     * Asked for the composite loader on every query, so a replaced loader is picked up without
     * rebuilding this provider.
     */
    private final CompositeLoaderFactory loaderFactory;
    private final ExoPlayerWrapper exoPlayer;

    public LocalBufferLevelProvider(String sourceId,
                                    PlayerConfigService configService,
                                    LatencyProvider timeService,
                                    DurationProvider durationService,
                                    PlayerContext loadControl,
                                    CompositeLoaderFactory loaderFactory,
                                    ExoPlayerWrapper exoPlayer) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(timeService, "timeService");
        Intrinsics.checkNotNullParameter(durationService, "durationService");
        Intrinsics.checkNotNullParameter(loadControl, "loadControl");
        Intrinsics.checkNotNullParameter(loaderFactory, "loaderFactory");
        Intrinsics.checkNotNullParameter(exoPlayer, "exoPlayer");
        this.sourceId = sourceId;
        this.configService = configService;
        this.timeService = timeService;
        this.durationService = durationService;
        this.loadControl = loadControl;
        this.loaderFactory = loaderFactory;
        this.exoPlayer = exoPlayer;
    }

    // -9223372036854775807L marks an unset time
    private double backwardBufferSeconds(long startUs) {
        if (startUs == -9223372036854775807L) {
            return 0.0d;
        }
        // Measures buffer behind the current time. Example: position 30 s with a start of
        // 22,000,000 µs gives 8 s, and a start ahead of the position clamps to 0.
        return RangesKt.coerceAtLeast(getCurrentPosition() - MediaUtils.microsToSeconds(startUs), 0.0d);
    }

    private long getAudioForwardTime() {
        TrackTypeCompositeLoader trackTypeCompositeLoader = getActiveLoader();
        // If there is no loader, or the loader has no audio position, the value falls back to the
        // player's current position when this source is active. Otherwise it falls back to the
        // unset marker, which gives 0 s.
        Long audioBufferedPositionUs = trackTypeCompositeLoader == null ? null : trackTypeCompositeLoader.getAudioBufferedPositionUs();
        return audioBufferedPositionUs == null ? getFallbackTime() : audioBufferedPositionUs;
    }

    private BufferLevel getBackwardBufferLevel(MediaType mediaType) {
        long startUs;
        switch (mediaType) {
            case Video:
                startUs = getVideoBackwardTime();
                break;
            case Audio:
                startUs = getAudioBackwardTime();
                break;
            default:
                // Media types other than Video and Audio throw NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
        }
        double backwardBufferSeconds = backwardBufferSeconds(startUs);
        double backwardTargetSeconds = loadControl.getBackwardBufferSeconds();
        BufferType bufferType = BufferType.BackwardDuration;
        return new BufferLevel(backwardBufferSeconds, backwardTargetSeconds, mediaType, bufferType);
    }

    private final double forwardBufferSeconds(long endUs) {
        double microsToSeconds;
        // An unset end gives 0. Long.MIN_VALUE is replaced by the duration from durationService,
        // so the level becomes the time left until that duration. Any other end is converted from
        // microseconds.
        if (endUs == -9223372036854775807L) {
            return 0.0d;
        }
        if (endUs == Long.MIN_VALUE) {
            microsToSeconds = durationService.getDuration();
        } else {
            microsToSeconds = MediaUtils.microsToSeconds(endUs);
        }
        // Example: an end of 25,000,000 µs at position 20 s gives 5 s, and an end behind the
        // position clamps to 0.
        return RangesKt.coerceAtLeast(microsToSeconds - getCurrentPosition(), 0.0d);
    }

    private long getAudioBackwardTime() {
        TrackTypeCompositeLoader trackTypeCompositeLoader = getActiveLoader();
        // Without a loader the start is unset, so the backward level is 0.
        return trackTypeCompositeLoader == null ? -9223372036854775807L : trackTypeCompositeLoader.getAudioBufferStartPositionUs();
    }

    private BufferLevel getForwardBufferLevel(MediaType mediaType) {
        long endUs;
        switch (mediaType) {
            case Video:
                endUs = getVideoForwardTime();
                break;
            case Audio:
                endUs = getAudioForwardTime();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        double forwardBufferSeconds = forwardBufferSeconds(endUs);
        double forwardTargetSeconds = loadControl.getForwardBufferSeconds();
        BufferType bufferType = BufferType.ForwardDuration;
        return new BufferLevel(forwardBufferSeconds, forwardTargetSeconds, mediaType, bufferType);
    }

    private final TrackTypeCompositeLoader getActiveLoader() {
        return loaderFactory.getCompositeLoader();
    }

    private final long getFallbackTime() {
        // Only the active source may use the player's position; any other source reports the unset
        // marker.
        return isSourceActive() ? exoPlayer.getCurrentPositionUs() : -9223372036854775807L;
    }

    private final double getCurrentPosition() {
        // Inactive sources measure against time 0, so a buffered end of 12 s reads as 12 s of
        // forward buffer.
        return isSourceActive() ? timeService.getCurrentTime() : 0.0d;
    }

    private long getVideoForwardTime() {
        TrackTypeCompositeLoader trackTypeCompositeLoader = getActiveLoader();
        Long videoBufferedPositionUs = trackTypeCompositeLoader == null ? null : trackTypeCompositeLoader.getVideoBufferedPositionUs();
        return videoBufferedPositionUs == null ? getFallbackTime() : videoBufferedPositionUs;
    }

    private long getVideoBackwardTime() {
        TrackTypeCompositeLoader trackTypeCompositeLoader = getActiveLoader();
        return trackTypeCompositeLoader == null ? -9223372036854775807L : trackTypeCompositeLoader.getVideoBufferStartPositionUs();
    }

    /**
     * Takes the first playlist source whose isActive is true and compares its id with this
     * provider's id. With no active source, null is compared with a non-null id, so the result is
     * false.
     */
    private final boolean isSourceActive() {
        Object activeSource = null;
        Iterator it = PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((InternalSource) next).isActive()) {
                activeSource = next;
                break;
            }
        }
        InternalSource activeInternalSource = (InternalSource) activeSource;
        return Intrinsics.areEqual(activeInternalSource == null ? null : activeInternalSource.getId(), this.sourceId);
    }

    /**
     * Buffer types other than forward and backward duration throw NoWhenBranchMatchedException.
     */
    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        BufferLevel bufferLevel;
        Intrinsics.checkNotNullParameter(bufferType, "type");
        Intrinsics.checkNotNullParameter(mediaType, "media");
        switch (bufferType) {
            case ForwardDuration:
                bufferLevel = getForwardBufferLevel(mediaType);
                break;
            case BackwardDuration:
                bufferLevel = getBackwardBufferLevel(mediaType);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return bufferLevel;
    }
}
