package com.bitmovin.player.dash.source;

import c.b.b.b.a2.c0;
import c.b.b.b.a2.d0;
import c.b.b.b.a2.e0;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.r;
import c.b.b.b.d2.l0;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.bitmovin.player.preprocess.UtcInjectedManifestLoadable;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.l.m;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.g0;
import com.google.android.exoplayer2.upstream.i0;
import com.google.android.exoplayer2.upstream.o;

import java.io.IOException;
import java.util.List;

/**
 * DashMediaSource that retries manifest loads on connection loss, can take UTC time from a
 * UtcTimingProvider, and can bypass the parent's adjustment of the live default start position.
 */
public class BitmovinDashMediaSource extends DashMediaSource {

    /**
     * Wall-clock source for live timing. When isUtcInjectionEnabled returns true, every UTC timing
     * element resolves to getUtcTimeMs.
     */
    public interface UtcTimingProvider {

        long getUtcTimeMs();

        boolean isUtcInjectionEnabled();

    }

    /**
     * Timeline whose default start position can skip the parent's adjustment. keepStartPosition
     * starts as true, which keeps the parent behaviour.
     */
    protected class AdjustableTimeline extends b_2 {

        private boolean keepStartPosition = true;

        public AdjustableTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, com.google.android.exoplayer2.source.dash.l.b_2 manifest, q0 mediaItem) {
            super(presentationStartTimeMs, windowStartTimeMs, elapsedRealtimeEpochOffsetMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, mediaItem);
        }

        public AdjustableTimeline(b_2 timeline) {
            this(timeline.presentationStartTimeMs, timeline.windowStartTimeMs, timeline.elapsedRealtimeEpochOffsetMs, timeline.firstPeriodId, timeline.offsetInFirstPeriodUs, timeline.windowDurationUs, timeline.windowDefaultStartPositionUs, timeline.manifest, timeline.mediaItem);
        }

        public void setKeepStartPosition(boolean keepStartPosition) {
            this.keepStartPosition = keepStartPosition;
        }

        @Override
        protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            if (keepStartPosition) {
                return super.getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
            }
            long windowDefaultStartPositionUs = this.windowDefaultStartPositionUs;
            if (!manifest.d) {
                return windowDefaultStartPositionUs;
            }
            if (defaultPositionProjectionUs <= 0) {
                return windowDefaultStartPositionUs;
            }
            long projectedPositionUs = windowDefaultStartPositionUs + defaultPositionProjectionUs;
            return projectedPositionUs > this.windowDurationUs ? -9223372036854775807L : projectedPositionUs;
        }

    }

    /**
     * Manifest load callback that keeps retrying while the connection is down instead of counting
     * the failure. Other errors use the parent's handling.
     */
    public class ManifestCallback extends e_2 {
        public ManifestCallback() {
            super();
        }

        @Override
        public g0.c_2 onLoadError(i0<com.google.android.exoplayer2.source.dash.l.b_2> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            if (ThrowableUtils.hasConnectionError(error)) {
                return g0.b;
            }
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    public static final class Factory extends com.google.android.exoplayer2.source.dash.DashMediaSource.Factory {

        private UtcTimingProvider utcTimingProvider;
        private boolean keepStartPosition = true;
        /**
         * Refresh interval in ms given to every source this factory creates. It is 5000 unless
         * set.
         */
        private int manifestRefreshIntervalMs = 5000;

        public Factory(com.google.android.exoplayer2.source.dash.c_2.a chunkSourceFactory, o.a manifestDataSourceFactory) {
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

        @Override
        public DashMediaSource createMediaSource(q0 mediaItem) {
            i0.a parser;
            y sessionManager;
            c.b.b.b.d2.d_2.e(mediaItem.b);
            i0.a manifestParser = this.manifestParser;
            if (manifestParser == null) {
                manifestParser = new com.google.android.exoplayer2.source.dash.l.c_2();
            }
            // Stream keys on the media item take precedence over the factory's. Non-empty keys
            // wrap the manifest parser.
            List streamKeys = !mediaItem.b.d.isEmpty() ? mediaItem.b.d : this.streamKeys;
            if (!streamKeys.isEmpty()) {
                parser = new c.b.b.b.z1.f0<>(manifestParser, streamKeys);
            } else {
                parser = manifestParser;
            }
            // The media item is rebuilt only to add what it lacks: the factory tag when it has no
            // tag, and the factory stream keys when it has none of its own.
            boolean needsTag = mediaItem.b.h == null && tag != null;
            boolean needsStreamKeys = mediaItem.b.d.isEmpty() && !streamKeys.isEmpty();
            q0 updatedMediaItem = mediaItem;
            if (needsTag && needsStreamKeys) {
                updatedMediaItem = mediaItem.a().h(tag).f(streamKeys).a();
            } else if (needsTag) {
                updatedMediaItem = mediaItem.a().h(tag).a();
            } else if (needsStreamKeys) {
                updatedMediaItem = mediaItem.a().f(streamKeys).a();
            }
            // A DRM session manager set on the factory takes precedence. Otherwise
            // mediaSourceDrmHelper supplies one for the updated item.
            if (drmSessionManager == null) {
                sessionManager = mediaSourceDrmHelper.a(updatedMediaItem);
            } else {
                sessionManager = drmSessionManager;
            }
            BitmovinDashMediaSource source = new BitmovinDashMediaSource(updatedMediaItem, null, manifestDataSourceFactory, parser, chunkSourceFactory, compositeSequenceableLoaderFactory, sessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest, manifestRefreshIntervalMs, keepStartPosition);
            // Set after construction. A null provider leaves every UTC timing element to the
            // parent.
            source.setUtcTimingProvider(utcTimingProvider);
            return source;
        }
    }

    private UtcTimingProvider utcTimingProvider;
    private boolean keepStartPosition;


    public BitmovinDashMediaSource(q0 mediaItem, com.google.android.exoplayer2.source.dash.l.b_2 manifest, o.a manifestDataSourceFactory, i0.a<? extends com.google.android.exoplayer2.source.dash.l.b_2> manifestParser, com.google.android.exoplayer2.source.dash.c_2.a chunkSourceFactory, r compositeSequenceableLoaderFactory, y drmSessionManager, f0 loadErrorHandlingPolicy, long livePresentationDelayMs, boolean livePresentationDelayOverridesManifest, int manifestRefreshIntervalMs, boolean keepStartPosition) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, livePresentationDelayOverridesManifest);
        this.keepStartPosition = keepStartPosition;
        this.setManifestRefreshIntervalMs(manifestRefreshIntervalMs);
    }

    // Adds a UTC timing element to the manifest so that resolveUtcTimingElement uses the provider's time.
    private i0<com.google.android.exoplayer2.source.dash.l.b_2> withUtcInjection(i0<com.google.android.exoplayer2.source.dash.l.b_2> loadable) {
        UtcTimingProvider utcTimingProvider = this.utcTimingProvider;
        if (utcTimingProvider == null || utcTimingProvider.isUtcInjectionEnabled() || loadable.getResult() == null) {
            return loadable;
        }

        UtcInjectedManifestLoadable injectedLoadable = new UtcInjectedManifestLoadable<>(loadable);

        //noinspection ConstantConditions - result can not be `null` at this point
        com.google.android.exoplayer2.source.dash.l.b_2 unwrappedManifest = (com.google.android.exoplayer2.source.dash.l.b_2) injectedLoadable.getResult();

        // The marker scheme "bitmovin:utc:injection" is matched in resolveUtcTimingElement, which
        // then uses the provider's time.
        injectedLoadable.setResult(
                DashManifestKt.withUtcTiming(
                        unwrappedManifest,
                        new m("bitmovin:utc:injection", "")
                )
        );

        return injectedLoadable;
    }

    public void setManifestRefreshIntervalMs(int manifestRefreshIntervalMs) {
        NOTIFY_MANIFEST_INTERVAL_MS = manifestRefreshIntervalMs;
    }

    public void setUtcTimingProvider(UtcTimingProvider utcTimingProvider) {
        this.utcTimingProvider = utcTimingProvider;
    }

    @Override
    public c0 createPeriod(e0.a id, com.google.android.exoplayer2.upstream.f_2 allocator, long startPositionUs) {
        // The period id is rebased on firstPeriodId to index the current manifest. Example: id 7
        // with firstPeriodId 5 gives index 2, and the period is created with id 5 + 2 again.
        int periodIndex = ((Integer) id.a).intValue() - firstPeriodId;

        h0.a eventDispatcher = createEventDispatcher(id, manifest.d(periodIndex).b);
        w.a drmEventDispatcher = createDrmEventDispatcher(id);
        DashMediaPeriod dashMediaPeriod = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, elapsedRealtimeOffsetMs, manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
        periodsById.put(dashMediaPeriod.id, dashMediaPeriod);
        return dashMediaPeriod;
    }

    @Override
    public n1 getInitialTimeline() {
        return d0.a(this);
    }

    @Override
    public boolean isSingleWindow() {
        return d0.c(this);
    }

    @Override
    protected void onManifestLoadCompleted(i0<com.google.android.exoplayer2.source.dash.l.b_2> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The manifest is rewritten before the parent processes it, so the parent already sees the
        // injected UTC timing element.
        super.onManifestLoadCompleted(withUtcInjection(loadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    protected void refreshSourceInfo(n1 timeline) {
        // Only b_2 timelines are wrapped in AdjustableTimeline; others pass through unchanged. The
        // source's keepStartPosition is applied on every refresh, including to a timeline that is
        // already adjustable.
        if (!(timeline instanceof b_2)) {
            super.refreshSourceInfo(timeline);
            return;
        }

        AdjustableTimeline lastTimeline = (timeline instanceof AdjustableTimeline)
                ? (AdjustableTimeline) timeline
                : new AdjustableTimeline((b_2) timeline);

        lastTimeline.setKeepStartPosition(keepStartPosition);
        super.refreshSourceInfo(lastTimeline);
    }

    @Override
    protected void resolveUtcTimingElement(m utcTiming) {
        UtcTimingProvider timingProvider = utcTimingProvider;
        // The provider's time is used when injection is enabled or the element carries the marker
        // scheme. With no provider, the parent resolves every element.
        if (timingProvider != null && (timingProvider.isUtcInjectionEnabled() || l0.b("bitmovin:utc:injection", utcTiming.a))) {
            onUtcTimestampResolved(timingProvider.getUtcTimeMs());
            return;
        }
        super.resolveUtcTimingElement(utcTiming);
    }

    @Override
    protected void startLoadingManifest() {
        // The parent's callback is replaced before the load starts, so manifest load errors go
        // through ManifestCallback. Later calls keep the existing instance.
        if (!(manifestCallback instanceof ManifestCallback)) {
            manifestCallback = new ManifestCallback();
        }
        super.startLoadingManifest();
    }
}
