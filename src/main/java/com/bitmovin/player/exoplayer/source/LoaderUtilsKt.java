/*
 * Helpers that read buffer positions from ExoPlayer loaders and periods by checking their concrete
 * types. bufferStartPositionUs takes the first timestamp of a loader's primary sample queue, or
 * defers to a TrackTypeCompositeLoader, which in turn calls maxBufferStartPositionUs over its
 * children. minBufferedPositionUs folds buffered positions the same way. C.TIME_UNSET marks an
 * unknown start, and Long.MIN_VALUE, ExoPlayer's end-of-source value, marks a fully buffered
 * loader.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.Iterator;
import java.util.List;

public final class LoaderUtilsKt {
    public static final int trackTypeOf(SequenceableLoader loader) {
        return primaryTrackType(loader);
    }

    /**
     * Returns -1 for any loader other than a ChunkSampleStream or HlsSampleStreamWrapper, so
     * TrackTypeCompositeLoader puts all such loaders in one group.
     */
    private static final int primaryTrackType(SequenceableLoader loader) {
        int result = -1;
        if (loader instanceof com.google.android.exoplayer2.source.chunk.ChunkSampleStream) {
            result = ((com.google.android.exoplayer2.source.chunk.ChunkSampleStream) loader).primaryTrackType;
        } else if (loader instanceof com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) {
            result = ((com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) loader).trackType;
        }
        return result;
    }

    /**
     * Starts from initialValueUs and keeps the largest known start: starts 1_000_000, unset and
     * 2_500_000 with an initial Long.MIN_VALUE give 2_500_000.
     */
    private static final long computeMaxBufferStartPositionUs(List<? extends SequenceableLoader> loaders, long initialValueUs) {
        Iterator<? extends SequenceableLoader> it = loaders.iterator();

        long currentMax = initialValueUs;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SequenceableLoader loader = it.next();
            // Loaders without a known buffer start are skipped
            if (bufferStartPositionUs(loader) != -9223372036854775807L) {
                currentMax = Math.max(currentMax, bufferStartPositionUs(loader));
            }
        }
        // A result still equal to the initial value means no loader had a known start, or the list
        // was empty, so C.TIME_UNSET is returned.
        if (currentMax == initialValueUs) {
            return -9223372036854775807L;
        }
        return currentMax;
    }

    /**
     * The time of the earliest sample the loader still holds, or C.TIME_UNSET when it holds none
     * or is of a kind that keeps no samples.
     */
    public static final long bufferStartPositionUs(SequenceableLoader loader) {
        // Stays null for loaders of other kinds and for an HLS wrapper whose queues are not built,
        // which leads to C.TIME_UNSET.
        com.google.android.exoplayer2.source.SampleQueue queue = null;
        if (loader instanceof TrackTypeCompositeLoader) {
            return ((TrackTypeCompositeLoader) loader).getBufferStartPositionUs();
        } else if (loader instanceof com.google.android.exoplayer2.source.chunk.ChunkSampleStream) {
            queue = ((com.google.android.exoplayer2.source.chunk.ChunkSampleStream) loader).primarySampleQueue;
        } else if (loader instanceof com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) {
            com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper wrapper = (com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper) loader;
            // The index is range-checked, since a negative or too-large primarySampleQueueIndex
            // would make the array access throw.
            if (wrapper.sampleQueuesBuilt && wrapper.primarySampleQueueIndex >= 0 && wrapper.primarySampleQueueIndex < wrapper.sampleQueues.length) {
                queue = wrapper.sampleQueues[wrapper.primarySampleQueueIndex];
            }
        }
        // A missing queue is given the same sentinel as an empty one, so both end up as
        // C.TIME_UNSET.
        long firstTimestampUs = queue == null ? Long.MIN_VALUE : queue.getFirstTimestampUs();
        return firstTimestampUs == Long.MIN_VALUE ? -9223372036854775807L : firstTimestampUs;
    }

    public static final long maxBufferStartPositionUs(List<? extends SequenceableLoader> loaders, long initialValueUs) {
        return computeMaxBufferStartPositionUs(loaders, initialValueUs);
    }

    /**
     * Keeps the smallest buffered position, starting from initialValueUs: positions 8_000_000, end
     * of source and 3_000_000 with an initial Long.MAX_VALUE give 3_000_000.
     */
    private static final long computeMinBufferedPositionUs(List<? extends SequenceableLoader> loaders, long initialValueUs) {
        Iterator<? extends SequenceableLoader> it = loaders.iterator();

        long currentMin = initialValueUs;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SequenceableLoader loader = it.next();
            // Loaders that have finished buffering are skipped
            if (loader.getBufferedPositionUs() != Long.MIN_VALUE) {
                currentMin = Math.min(currentMin, loader.getBufferedPositionUs());
            }
        }
        // A result unchanged from the initial value means every loader was at end of source or the
        // list was empty; this is reported as Long.MIN_VALUE.
        if (currentMin == initialValueUs) {
            return Long.MIN_VALUE;
        }
        return currentMin;
    }

    public static final long minBufferedPositionUs(List<? extends SequenceableLoader> loaders, long initialValueUs) {
        return computeMinBufferedPositionUs(loaders, initialValueUs);
    }

    /**
     * The buffer start of a media period: that of its composite loader for DASH, HLS and Smooth
     * Streaming periods, C.TIME_UNSET for any other period.
     */
    public static final long periodBufferStartPositionUs(com.google.android.exoplayer2.source.MediaPeriod period) {
        SequenceableLoader loader = null;
        if (period instanceof com.google.android.exoplayer2.source.dash.DashMediaPeriod) {
            loader = ((com.google.android.exoplayer2.source.dash.DashMediaPeriod) period).compositeSequenceableLoader;
        } else if (period instanceof com.google.android.exoplayer2.source.hls.HlsMediaPeriod) {
            loader = ((com.google.android.exoplayer2.source.hls.HlsMediaPeriod) period).compositeSequenceableLoader;
        } else if (period instanceof com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod) {
            loader = ((com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod) period).compositeSequenceableLoader;
        }
        // Reads the composite loader each period keeps; for a TrackTypeCompositeLoader the result
        // is the latest start over its loaders.
        return loader == null ? -9223372036854775807L : bufferStartPositionUs(loader);
    }
}
