/*
 * A DASH media source that extends ExoPlayer's with several behaviours. It can rewrite loaded
 * manifests to carry a direct UTC timing element built from a UtcTimingProvider, and it resolves
 * timing from that provider instead of a network request. It wraps each DashTimeline in an
 * AdjustableTimeline that can drop the base live start-position adjustment. It retries manifest
 * loads that fail on connection errors without counting them, and it rebuilds the timeline of
 * dynamic manifests on a fixed timer. Factory carries these settings into createMediaSource.
 * createPeriod builds this package's DashMediaPeriod, whose sample streams retry chunk loads the
 * same way.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.bitmovin.player.preprocess.UtcInjectedManifestLoadable;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;

public class BitmovinDashMediaSource extends DashMediaSource {

    /**
     * getUtcTimeMs is used as an offset to elapsedRealtime: withUtcInjection adds elapsedRealtime
     * to it to get wall-clock time, and resolveUtcTimingElement hands it over as the resolved
     * offset.
     */
    public interface UtcTimingProvider {

        long getUtcTimeMs();

        /**
         * When true, resolveUtcTimingElement uses the provider for every timing element, and
         * withUtcInjection injects even if the source's own flag is off.
         */
        boolean isUtcInjectionEnabled();

    }

    protected class AdjustableTimeline extends DashTimeline {

        /**
         * True keeps DashTimeline's own start position; false switches to the projection below.
         */
        private boolean keepStartPosition = true;

        public AdjustableTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, MediaItem mediaItem, MediaItem.LiveConfiguration liveConfiguration) {
            super(presentationStartTimeMs, windowStartTimeMs, elapsedRealtimeEpochOffsetMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, mediaItem, liveConfiguration);
        }

        /**
         * Copies every field of the given timeline, so the result differs only in its
         * start-position override.
         */
        public AdjustableTimeline(DashTimeline timeline) {
            this(timeline.presentationStartTimeMs, timeline.windowStartTimeMs, timeline.elapsedRealtimeEpochOffsetMs, timeline.firstPeriodId, timeline.offsetInFirstPeriodUs, timeline.windowDurationUs, timeline.windowDefaultStartPositionUs, timeline.manifest, timeline.mediaItem, timeline.liveConfiguration);
        }

        public void setKeepStartPosition(boolean keepStartPosition) {
            this.keepStartPosition = keepStartPosition;
        }

        @Override
        public long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            if (keepStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            }
            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            if (!manifest.dynamic) {
                return windowDefaultStartPositionUs;
            }
            if (defaultPositionProjectionUs <= 0) {
                return windowDefaultStartPositionUs;
            }
            // For a default of 10_000_000 us and a projection of 5_000_000 us, a 12_000_000 us
            // window yields C.TIME_UNSET, while a 20_000_000 us window yields 15_000_000 us.
            long projectedPositionUs = windowDefaultStartPositionUs + defaultPositionProjectionUs;
            return projectedPositionUs > this.windowDurationUs ? -9223372036854775807L : projectedPositionUs;
        }

        /**
         * DashTimeline reads its own adjusted start position directly, so the adjustment above is
         * applied to the window here.
         */
        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            // The superclass fills the whole window first; only defaultPositionUs is overwritten
            // afterwards.
            super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            if (!keepStartPosition) {
                window.defaultPositionUs = getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            }
            return window;
        }

    }

    public class ManifestCallback extends DashMediaSource.ManifestCallback {
        public ManifestCallback() {
            super();
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<com.google.android.exoplayer2.source.dash.manifest.DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            // Connection failures are retried with the count reset, so they never use up the load
            // error policy's retry budget; other errors follow the base handling.
            if (ThrowableUtils.hasConnectionError(error)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            }
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    public static final class Factory extends com.google.android.exoplayer2.source.dash.DashMediaSource.Factory {

        private UtcTimingProvider utcTimingProvider;
        private boolean keepStartPosition = true;
        /**
         * Timeline refresh period in milliseconds for dynamic manifests, passed to every created
         * source.
         */
        private int manifestRefreshIntervalMs = 5000;

        public Factory(com.google.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        public void setManifestRefreshIntervalMs(int manifestRefreshIntervalMs) {
            this.manifestRefreshIntervalMs = manifestRefreshIntervalMs;
        }

        public void setUtcTimingProvider(UtcTimingProvider utcTimingProvider) {
            this.utcTimingProvider = utcTimingProvider;
        }

        public void setKeepStartPosition(boolean keepStartPosition) {
            this.keepStartPosition = keepStartPosition;
        }

        /**
         * Defaults to true, matching the source's own default.
         */
        private boolean utcInjectionEnabled = true;

        /**
         * Whether created sources may inject the provider's UTC timing into loaded manifests.
         */
        public void setUtcInjectionEnabled(boolean utcInjectionEnabled) {
            this.utcInjectionEnabled = utcInjectionEnabled;
        }

        @Override
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            ParsingLoadable.Parser parser;
            DrmSessionManager sessionManager;
            // Throws if the item has no playback properties, since the manifest URI and stream
            // keys are read from them.
            com.google.android.exoplayer2.util.Assertions.checkNotNull(mediaItem.playbackProperties);
            ParsingLoadable.Parser manifestParser = this.manifestParser;
            if (manifestParser == null) {
                manifestParser = new com.google.android.exoplayer2.source.dash.manifest.DashManifestParser();
            }
            // The item's own stream keys take precedence; the factory's keys apply only when the
            // item has none.
            List streamKeys = !mediaItem.playbackProperties.streamKeys.isEmpty() ? mediaItem.playbackProperties.streamKeys : this.streamKeys;
            // With stream keys, the parser drops the tracks not listed in them.
            if (!streamKeys.isEmpty()) {
                parser = new com.google.android.exoplayer2.offline.FilteringManifestParser<>(manifestParser, streamKeys);
            } else {
                parser = manifestParser;
            }
            // The tag and stream keys are written into the item only where the item lacks them, so
            // the created source's item reflects what is actually used.
            boolean needsTag = mediaItem.playbackProperties.tag == null && tag != null;
            boolean needsStreamKeys = mediaItem.playbackProperties.streamKeys.isEmpty() && !streamKeys.isEmpty();
            MediaItem updatedMediaItem = mediaItem;
            if (needsTag && needsStreamKeys) {
                updatedMediaItem = mediaItem.buildUpon().setTag(tag).setStreamKeys(streamKeys).build();
            } else if (needsTag) {
                updatedMediaItem = mediaItem.buildUpon().setTag(tag).build();
            } else if (needsStreamKeys) {
                updatedMediaItem = mediaItem.buildUpon().setStreamKeys(streamKeys).build();
            }
            // The DRM session manager is chosen from the updated item, so it sees the tag and
            // stream keys added above.
            sessionManager = drmSessionManagerProvider.get(updatedMediaItem);
            // No sideloaded manifest is passed, so the source loads its manifest through
            // manifestDataSourceFactory.
            BitmovinDashMediaSource source = new BitmovinDashMediaSource(updatedMediaItem, null, manifestDataSourceFactory, parser, chunkSourceFactory, compositeSequenceableLoaderFactory, sessionManager, loadErrorHandlingPolicy, fallbackTargetLiveOffsetMs, manifestRefreshIntervalMs, keepStartPosition);
            source.setUtcTimingProvider(utcTimingProvider);
            // Set after construction; the constructor has no parameter for this flag.
            source.utcInjectionEnabled = utcInjectionEnabled;
            return source;
        }
    }

    private UtcTimingProvider utcTimingProvider;
    private boolean keepStartPosition;
    private boolean utcInjectionEnabled = true;
    /**
     * How often the timeline of a dynamic manifest is refreshed between manifest loads.
     */
    private long manifestRefreshIntervalMs = DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;


    public BitmovinDashMediaSource(MediaItem mediaItem, com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, DataSource.Factory manifestDataSourceFactory, ParsingLoadable.Parser<? extends com.google.android.exoplayer2.source.dash.manifest.DashManifest> manifestParser, com.google.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long fallbackTargetLiveOffsetMs, int manifestRefreshIntervalMs, boolean keepStartPosition) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, fallbackTargetLiveOffsetMs);
        this.keepStartPosition = keepStartPosition;
        // The int argument widens into the long field and replaces the base default interval.
        this.setManifestRefreshIntervalMs(manifestRefreshIntervalMs);
    }

    // Adds a UTC timing element to the manifest so that resolveUtcTimingElement uses the provider's time.
    private ParsingLoadable<com.google.android.exoplayer2.source.dash.manifest.DashManifest> withUtcInjection(ParsingLoadable<com.google.android.exoplayer2.source.dash.manifest.DashManifest> loadable) {
        UtcTimingProvider utcTimingProvider = this.utcTimingProvider;
        // No injection without a provider, when both the source's flag and the provider's flag are
        // off, or when parsing produced no manifest.
        if (utcTimingProvider == null || !(utcInjectionEnabled || utcTimingProvider.isUtcInjectionEnabled()) || loadable.getResult() == null) {
            return loadable;
        }

        // The wrapper lets the result be replaced before the base source processes the load.
        UtcInjectedManifestLoadable injectedLoadable = new UtcInjectedManifestLoadable<>(loadable);

        //noinspection ConstantConditions - result can not be `null` at this point
        com.google.android.exoplayer2.source.dash.manifest.DashManifest unwrappedManifest = (com.google.android.exoplayer2.source.dash.manifest.DashManifest) injectedLoadable.getResult();

        // Provider offset plus elapsedRealtime gives wall-clock milliseconds; an offset of
        // 1_000_000 with an elapsedRealtime of 500 is formatted as 1970-01-01T00:16:40.500Z.
        injectedLoadable.setResult(
                DashManifestKt.withUtcTiming(
                        unwrappedManifest,
                        new UtcTimingElement("urn:mpeg:dash:utc:direct:2014", formatUtcTiming(utcTimingProvider.getUtcTimeMs() + android.os.SystemClock.elapsedRealtime()))
                )
        );

        return injectedLoadable;
    }

    public void setManifestRefreshIntervalMs(int manifestRefreshIntervalMs) {
        this.manifestRefreshIntervalMs = manifestRefreshIntervalMs;
    }

    public void setUtcTimingProvider(UtcTimingProvider utcTimingProvider) {
        this.utcTimingProvider = utcTimingProvider;
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, com.google.android.exoplayer2.upstream.Allocator allocator, long startPositionUs) {
        // Period uids are integers counted from firstPeriodId; a uid of 5 with firstPeriodId 3
        // gives index 2 in the current manifest.
        int periodIndex = ((Integer) id.periodUid).intValue() - firstPeriodId;

        // Media events for this period are reported relative to the period's start time in the
        // manifest.
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs);
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        // This package's DashMediaPeriod is used so that its sample streams are
        // RetryingSampleStreams.
        DashMediaPeriod dashMediaPeriod = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, elapsedRealtimeOffsetMs, manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        // Registered by id so the base source can reach the period on later manifest updates and
        // on release.
        periodsById.put(dashMediaPeriod.id, dashMediaPeriod);
        return dashMediaPeriod;
    }

    @Override
    public Timeline getInitialTimeline() {
        return super.getInitialTimeline();
    }

    @Override
    public boolean isSingleWindow() {
        return super.isSingleWindow();
    }

    @Override
    public void onManifestLoadCompleted(ParsingLoadable<com.google.android.exoplayer2.source.dash.manifest.DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The injection runs before the base processing, so the base source sees the injected
        // timing element when it resolves UTC time.
        super.onManifestLoadCompleted(withUtcInjection(loadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    public void refreshSourceInfo(Timeline timeline) {
        // Timelines that are not DashTimelines pass through unchanged and schedule no refresh.
        if (!(timeline instanceof DashTimeline)) {
            super.refreshSourceInfo(timeline);
            return;
        }

        // A timeline that is already adjustable is reused instead of being wrapped again.
        AdjustableTimeline lastTimeline = (timeline instanceof AdjustableTimeline)
                ? (AdjustableTimeline) timeline
                : new AdjustableTimeline((DashTimeline) timeline);

        lastTimeline.setKeepStartPosition(keepStartPosition);
        super.refreshSourceInfo(lastTimeline);
        // Each refresh ends up back here, so every delivered timeline restarts the timer.
        scheduleTimelineRefresh();
    }

    @Override
    public void resolveUtcTimingElement(UtcTimingElement utcTiming) {
        UtcTimingProvider timingProvider = utcTimingProvider;
        // The provider is used when its own flag is on or the element uses the
        // bitmovin:utc:injection scheme; the direct scheme that withUtcInjection writes does not
        // match this, so that element goes to the base resolution, which reads its value.
        if (timingProvider != null && (timingProvider.isUtcInjectionEnabled() || Util.areEqual("bitmovin:utc:injection", utcTiming.schemeIdUri))) {
            // The provider's value is passed as the offset between elapsedRealtime and wall-clock
            // time.
            onUtcTimestampResolved(timingProvider.getUtcTimeMs());
            return;
        }
        super.resolveUtcTimingElement(utcTiming);
    }

    @Override
    public void startLoadingManifest() {
        super.startLoadingManifest();
    }

    /**
     * Manifest load errors caused by a lost connection are retried without counting them, as in
     * ManifestCallback.
     */
    @Override
    public Loader.LoadErrorAction onManifestLoadError(ParsingLoadable<com.google.android.exoplayer2.source.dash.manifest.DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        if (ThrowableUtils.hasConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }
        return super.onManifestLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

    /**
     * Rebuilds the timeline from the current manifest without loading a new one.
     */
    private final Runnable refreshTimelineRunnable = () -> processManifest(false);

    /**
     * The timeline of a dynamic manifest is refreshed every manifestRefreshIntervalMs, on top of
     * ExoPlayer's own refresh. Each refresh lands in refreshSourceInfo, which schedules the next.
     */
    private void scheduleTimelineRefresh() {
        // Runs only once the source is prepared, a manifest is loaded, the manifest is dynamic and
        // it was not sideloaded.
        if (handler != null && manifest != null && manifest.dynamic && !sideloadedManifest) {
            // Removing first keeps at most one pending refresh, whatever the number of
            // refreshSourceInfo calls.
            handler.removeCallbacks(refreshTimelineRunnable);
            handler.postDelayed(refreshTimelineRunnable, manifestRefreshIntervalMs);
        }
    }

    /**
     * The provider's time is an offset to elapsedRealtime, so the injected element carries the
     * current wall-clock time it stands for.
     */
    private static String formatUtcTiming(long utcTimeMs) {
        // A new formatter is built on each call because SimpleDateFormat instances keep mutable
        // state; Locale.US keeps the digits in ASCII.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(utcTimeMs));
    }
}
