/*
 * Builds ExoPlayer media sources and DRM session managers from a player source configuration.
 * createMediaSource3 first builds a DataSourceFactoryHolder: manifest, data and (for HLS only)
 * variant factories that share one HTTP factory and bandwidth meter. It then picks a DASH, HLS,
 * SmoothStreaming or progressive factory by source type and sets the given DRM session manager on
 * it. The created source is wrapped through SourceUtilsKt.createMediaSourceHolder, and one
 * single-sample source is appended for each usable text subtitle track. getDrmSessionManager
 * produces a manager that fits the drmSessionManager parameter, reusing registry entries when
 * sessions are kept alive. Player-wide settings are read from configService on every call, so
 * later builds see the current player config.
 */
package com.bitmovin.player.exoplayer.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.R;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.TweaksConfig;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.drm.ClearKeyConfig;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.live.LiveConfig;
import com.bitmovin.player.api.media.TrackType;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.drm.SessionTrackingDrmManager;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.drm.ClearKeyDrmCallback;
import com.bitmovin.player.drm2.DrmErrorListener;
import com.bitmovin.player.drm2.DrmProviderFactory;
import com.bitmovin.player.preprocess.ContextualDataSourceFactory;
import com.bitmovin.player.preprocess.DefaultHttpDataSourceFactory;
import com.bitmovin.player.preprocess.PreprocessingDataSourceFactory;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.preprocess.StatsRecordingDataSource;
import com.bitmovin.player.preprocess.StatsRecordingDataSourceFactory;
import com.bitmovin.player.dash.source.BitmovinDashChunkSource;
import com.bitmovin.player.dash.source.BitmovinDashMediaSource;
import com.bitmovin.player.dash.manifest.BitmovinDashManifestParser;
import com.bitmovin.player.hls.source.CustomHlsMediaSource;
import com.bitmovin.player.hls.source.RequestTypeDataSourceFactory;
import com.bitmovin.player.hls.source.SniffingHlsExtractorFactory;
import com.bitmovin.player.hls.tracker.NetworkAwarePlaylistTracker;
import com.bitmovin.player.util.DeviceInfo;
import com.bitmovin.player.util.media.DrmLicenseHelper;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * A media source factory flexible enough to create different kinds of SourceType compliant media
 * sources.
 */
public class BitmovinMediaSourceFactory {

    private final Context context;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final DeficiencyReporting deficiencyService;
    /**
     * Supplies UTC timing to DASH sources; it is installed only in the low-latency branch of
     * createDashMediaSourceFactory2.
     */
    private final BitmovinDashMediaSource.UtcTimingProvider dashTimeDelegate;
    /**
     * Registry looked up by DrmConfig; it is consulted only when the config asks to keep DRM
     * sessions alive.
     */
    private final DrmSessionManagerRegistry drmSessionManagerCache;
    /**
     * Handler on which DRM events from each created media source are delivered to a
     * DrmErrorListener.
     */
    private final Handler mainHandler;

    public BitmovinMediaSourceFactory(@NotNull Context context,
                                      @NotNull TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                      @NotNull PlayerConfigService configService,
                                      @NotNull DeficiencyReporting deficiencyService,
                                      @NotNull BitmovinDashMediaSource.UtcTimingProvider bitmovinDashMediaSourceTimeDelegate,
                                      @NotNull DrmSessionManagerRegistry drmSessionManagerCache,
                                      @NotNull Handler mainHandler) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.dashTimeDelegate = bitmovinDashMediaSourceTimeDelegate;
        this.drmSessionManagerCache = drmSessionManagerCache;
        this.mainHandler = mainHandler;
    }

    /**
     * Progressive media needs only the data factory. It gets no manifest parser or loader factory;
     * DRM is set afterwards by createMediaSource3, as for every type.
     */
    private @NotNull
    ProgressiveMediaSource.Factory createProgressiveMediaSourceFactory2(@NotNull DataSourceFactoryHolder factoryHolder) {
        DataSource.Factory dataSourceFactory = factoryHolder.getDataDataSourceFactory();
        return new ProgressiveSource.ProgressiveSourceFactory(dataSourceFactory);
    }

    /**
     * Returns null when neither the track nor its URL yields a MIME type.
     * createSubtitleMediaSources turns that null into an unsupported-format warning instead of an
     * exception.
     */
    private @Nullable
    Format createSubtitleFormat(@NotNull SubtitleTrack track) {
        // An explicit MIME type wins; the URL is consulted only when the track has none.
        String mimeType = track.getMimeType();
        if (mimeType == null) {
            mimeType = MediaUtils.getMimeTypeFromUrl(track.getUrl());
        }

        if (mimeType == null) {
            return null;
        }

        return Format.createTextSampleFormat(
                track.getId(),
                mimeType,
                // selection flag: 1 = default, 4 = autoselect
                track.isDefault() ? 1 : 4,
                track.getLanguage()
        );
    }

    /**
     * Builds a fresh multi-session manager whose license callback depends on the DrmConfig
     * subclass. Only ClearKeyConfig and WidevineConfig are accepted; any other config, including
     * null (instanceof is false for null), throws UnsupportedDrmException.
     */
    private @NotNull
    DefaultDrmSessionManager createDefaultDrmSessionManager(@NotNull SourceConfig config) throws UnsupportedDrmException, JSONException {
        // Android's MediaDrm exists only from API level 18, so lower levels are rejected before
        // the config is even read.
        if (DeviceInfo.getSdkVersion() < 18) {
            throw new UnsupportedDrmException(1);
        }

        DrmConfig drmConfig = config.getDrmConfig();

        MediaDrmCallback drmCallback;
        if (drmConfig instanceof ClearKeyConfig) {
            drmCallback = new ClearKeyDrmCallback((ClearKeyConfig) drmConfig);
        } else if (drmConfig instanceof WidevineConfig) {
            // The Widevine license callback gets the app user agent, a download listener that
            // reports through eventEmitter, and the player's network config.
            drmCallback = DrmLicenseHelper.createDrmSessionManager(
                    drmConfig,
                    Util.getUserAgent(context, context.getString(R.string.app_name)),
                    SourceUtilsKt.createDownloadListener(eventEmitter),
                    getPlayerConfig().getNetworkConfig()
            );
        } else {
            throw new UnsupportedDrmException(1);
        }

        // The config's UUID selects the DRM scheme. DrmProviderFactory receives the deficiency
        // service and the config itself.
        DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(
                        drmConfig.getUuid(),
                        new DrmProviderFactory(deficiencyService, drmConfig)
                );
        TweaksConfig tweaksConfig = configService.getPlayerConfig().getTweaksConfig();
        // Either tweak has the same effect here; both only switch on sessions for clear video and
        // audio.
        if (tweaksConfig.getUseDrmSessionForClearPeriods() || tweaksConfig.getUseDrmSessionForClearSources()) {
            // track types: 2 = video, 1 = audio
            builder.setUseDrmSessionsForClearContent(2, 1);
        }

        // Multi-session lets the manager hold more than one DRM session at once.
        DefaultDrmSessionManager drmSessionManager = builder.setMultiSession(true).build(drmCallback);

        // Only offline configs that carry a stored DRM id get setMode with that id. Online
        // configs, and offline ones without an id, keep the manager's default mode.
        if (config instanceof OfflineSourceConfig) {
            OfflineSourceConfig offlineConfig = (OfflineSourceConfig) config;
            if (offlineConfig.getDrmId() != null) {
                drmSessionManager.setMode(0, offlineConfig.getDrmId());
            }
        }

        return drmSessionManager;
    }

    /**
     * Read fresh on each call rather than cached, so every factory built uses the current player
     * config.
     */
    private PlayerConfig getPlayerConfig() {
        return configService.getPlayerConfig();
    }

    /**
     * Chooses a low-latency or a regular DASH setup depending on whether LiveConfig has a
     * low-latency config. Both setups share the refresh interval derived below, the custom
     * manifest parser and the given loader factory.
     */
    private @NotNull
    DashMediaSource.Factory createDashMediaSourceFactory2(@NotNull DataSourceFactoryHolder factoryHolder, @NotNull CompositeLoaderFactory compositeLoaderFactory) {
        BitmovinDashMediaSource.Factory dashMediaSourceFactory;

        // The tweak is in seconds and may be null. The check is written as !(x < 0) so that NaN is
        // passed on to secondsToMillis rather than treated as negative. Null or any negative value
        // leaves the interval null, so the branch default applies: for example, -1 gives 100 ms
        // with low latency and 5000 ms otherwise.
        Number localDynamicDashWindowUpdateIntervalInSeconds = getPlayerConfig().getTweaksConfig().getLocalDynamicDashWindowUpdateInterval();

        Integer manifestRefreshInterval;
        if (localDynamicDashWindowUpdateIntervalInSeconds == null) {
            manifestRefreshInterval = null;
        } else if (!(localDynamicDashWindowUpdateIntervalInSeconds.doubleValue() < 0)) {
            manifestRefreshInterval = SourceUtilsKt.secondsToMillis(localDynamicDashWindowUpdateIntervalInSeconds.doubleValue());
        } else {
            manifestRefreshInterval = null;
        }

        // In low-latency mode the live edge offset from LiveConfig is ignored entirely. The
        // presentation delay is forced to 0, and UTC timing comes from dashTimeDelegate instead of
        // being injected.
        if (getPlayerConfig().getLiveConfig().getLowLatencyConfig() != null) {
            BitmovinDashChunkSource.ChunkSourceFactory chunkSourceFactory = new BitmovinDashChunkSource.ChunkSourceFactory(
                    factoryHolder.getDataDataSourceFactory(), 0, false, 6, null
            );

            dashMediaSourceFactory = SourceUtilsKt.createChunkMediaSourceFactory(factoryHolder, chunkSourceFactory);
            dashMediaSourceFactory.setLivePresentationDelayMs(0, true);
            dashMediaSourceFactory.setUtcInjectionEnabled(false);
            dashMediaSourceFactory.setManifestRefreshIntervalMs(manifestRefreshInterval == null ? 100 : manifestRefreshInterval);
            dashMediaSourceFactory.setUtcTimingProvider(dashTimeDelegate);
        } else {
            // In regular mode UTC injection and the timing provider are left at the factory's
            // defaults.
            BitmovinDashChunkSource.ChunkSourceFactory chunkSourceFactory = new BitmovinDashChunkSource.ChunkSourceFactory(
                    factoryHolder.getDataDataSourceFactory(), 0, false, 2, null
            );

            dashMediaSourceFactory = SourceUtilsKt.createChunkMediaSourceFactory(factoryHolder, chunkSourceFactory);
            double liveConfigOffsetSeconds = getPlayerConfig().getLiveConfig().getLiveEdgeOffset();
            // A negative offset skips the call, so the factory keeps its own default presentation
            // delay; an offset of 0 is applied as 0 ms.
            if (liveConfigOffsetSeconds >= 0) {
                dashMediaSourceFactory.setLivePresentationDelayMs(
                        MediaUtils.secondsToMillis(liveConfigOffsetSeconds), true);
            }
            dashMediaSourceFactory.setManifestRefreshIntervalMs(manifestRefreshInterval == null ? 5000 : manifestRefreshInterval);
        }

        // Parser and loader factory are set after the branch, so they apply to both setups.
        return dashMediaSourceFactory.setManifestParser(new BitmovinDashManifestParser())
                .setCompositeSequenceableLoaderFactory(compositeLoaderFactory);
    }

    /**
     * Only tracks typed Text with a non-empty URL are considered; other tracks are skipped
     * silently. A text track whose MIME type cannot be resolved is reported as a warning and
     * skipped, so the list can be shorter than getSubtitleTracks(), and it is empty when the
     * config has no tracks.
     */
    private @NotNull
    List<SingleSampleMediaSource> createSubtitleMediaSources(@NotNull SourceConfig config, @NotNull DataSource.Factory dataSourceFactory) {
        List<SingleSampleMediaSource> subtitleMediaSources = new ArrayList<>();
        for (SubtitleTrack subtitleTrack : config.getSubtitleTracks()) {
            SingleSampleMediaSource mediaSource = null;

            if (subtitleTrack.getType() == TrackType.Text && (subtitleTrack.getUrl() != null && subtitleTrack.getUrl().length() != 0)) {
                Format subtitleFormat = createSubtitleFormat(subtitleTrack);
                if (subtitleFormat == null) {
                    deficiencyService.reportWarning(SourceWarningCode.UnsupportedCodecOrFormat, new String[]{subtitleTrack.getUrl()});
                } else {
                    // duration: -9223372036854775807L = unset time
                    mediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(subtitleTrack.getUrl()), subtitleFormat, -9223372036854775807L);
                }
            }

            if (mediaSource != null) {
                subtitleMediaSources.add(mediaSource);
            }
        }
        return subtitleMediaSources;
    }

    /**
     * Segments load through the holder's data factory wrapped in RequestTypeDataSourceFactory. The
     * playlist tracker built below ignores the hlsDataSourceFactory it is handed and uses the
     * holder's manifest and variant factories instead.
     */
    private @NotNull
    HlsMediaSource.Factory createHlsMediaSourceFactory2(@NotNull DataSourceFactoryHolder factoryHolder, @NotNull CompositeLoaderFactory compositeLoaderFactory) {
        return new CustomHlsMediaSource.Factory(
                new RequestTypeDataSourceFactory(factoryHolder.getDataDataSourceFactory())
        ).setExtractorFactory(
                createLoadErrorHandlingPolicy(
                        configService.getPlayerConfig()
                                .getTweaksConfig()
                                .getUseFiletypeExtractorFallbackForHls()
                )
        ).setCompositeSequenceableLoaderFactory(compositeLoaderFactory)
                // Inject the hlsDataSourceFactory as dataSourceFactory, as we want different
                // behaviour for the manifest and the media DataSource
                .setPlaylistTrackerFactory(
                        (hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory) -> {
                            DataSource.Factory dataSourceFactory = factoryHolder.getManifestDataSourceFactory();
                            DefaultHlsDataSourceFactory dataSourceFactoryWrapper = new DefaultHlsDataSourceFactory(dataSourceFactory);

                            // requireNonNull fails fast when the holder has no variant factory.
                            // createFactoryHolder sets one only for HLS configs, so a holder built
                            // for another source type would throw here once the tracker is
                            // created.
                            DataSource.Factory variantDataSourceFactory = Objects.requireNonNull(factoryHolder.getVariantDataSourceFactory());
                            DefaultHlsDataSourceFactory variantDataSourceFactoryWrapper = new DefaultHlsDataSourceFactory(variantDataSourceFactory);

                            return new NetworkAwarePlaylistTracker(dataSourceFactoryWrapper, variantDataSourceFactoryWrapper, loadErrorHandlingPolicy, playlistParserFactory);
                        }
                );
    }

    /**
     * The live edge offset is applied only when LiveConfig is present and the offset is zero or
     * positive; otherwise the factory keeps its default delay.
     */
    private @NotNull
    SsMediaSource.Factory createSsMediaSourceFactory(@NotNull DataSourceFactoryHolder factoryHolder, @NotNull CompositeLoaderFactory compositeLoaderFactory) {
        SsMediaSource.Factory factory = SourceUtilsKt.createProgressiveMediaSourceFactory(factoryHolder)
                .setCompositeSequenceableLoaderFactory(compositeLoaderFactory);

        LiveConfig liveConfig = getPlayerConfig().getLiveConfig();
        if (liveConfig != null) {
            double liveConfigOffsetSeconds = liveConfig.getLiveEdgeOffset();
            if (liveConfigOffsetSeconds >= 0) {
                factory.setLivePresentationDelayMs(MediaUtils.secondsToMillis(liveConfigOffsetSeconds));
            }
        }
        return factory;
    }

    /**
     * Order matters here. The holder is built first, which also applies the bandwidth config to
     * the meter. The DRM manager is set on the type-specific factory before createMediaSource, and
     * DRM listeners are added to the inner source. Subtitles are appended to the wrapped holder,
     * not to the inner source.
     */
    public @NotNull
    MediaSource createMediaSource3(@NotNull InternalSource source,
                          @NotNull SlidingBandwidthMeter bandwidthMeter,
                          @NotNull DrmSessionManager drmSessionManager) {
        DataSourceFactoryHolder dataSourceFactory = createFactoryHolder(source.getConfig(), bandwidthMeter);

        MediaSourceFactory mediaSourceFactory;
        switch (source.getConfig().getType()) {
            case Dash:
                // The source's playback state component also serves as the composite loader
                // factory for the adaptive types.
                mediaSourceFactory = createDashMediaSourceFactory2(dataSourceFactory, source.getPlaybackStateComponent());
                break;
            case Hls:
                mediaSourceFactory = createHlsMediaSourceFactory2(dataSourceFactory, source.getPlaybackStateComponent());
                break;
            case Smooth:
                mediaSourceFactory = createSsMediaSourceFactory(dataSourceFactory, source.getPlaybackStateComponent());
                break;
            case Progressive:
                mediaSourceFactory = createProgressiveMediaSourceFactory2(dataSourceFactory);
                break;
            // Any source type not listed above throws NoWhenBranchMatchedException before any
            // media source is built.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

        mediaSourceFactory.setDrmSessionManager(drmSessionManager);

        MediaSource mediaSource = mediaSourceFactory.createMediaSource(SourceUtilsKt.createDataSourceFactory(source));

        // Registered on the inner source before wrapping, so DRM errors reach the deficiency
        // service on mainHandler.
        mediaSource.addDrmEventListener(
                mainHandler,
                new DrmErrorListener(deficiencyService)
        );

        MediaSource parentMediaSource = SourceUtilsKt.createMediaSourceHolder(
                mediaSource,
                source.getPlaybackComponent(),
                source.getConfig().getType()
        );

        // Subtitle files load through the data factory, so their requests are tagged
        // HttpRequestType.Unknown like segment loads.
        List<SingleSampleMediaSource> subtitleMediaSources = createSubtitleMediaSources(source.getConfig(), dataSourceFactory.getDataDataSourceFactory());

        return SourceUtilsKt.appendMediaSource(parentMediaSource, subtitleMediaSources);
    }

    /**
     * Same as createMediaSource3.
     */
    public @NotNull
    MediaSource createMediaSource(@NotNull InternalSource source,
                                  @NotNull SlidingBandwidthMeter bandwidthMeter,
                                  @NotNull DrmSessionManager drmSessionManager) {
        return createMediaSource3(source, bandwidthMeter, drmSessionManager);
    }

    /**
     * Create the DataSourceFactoryHolder that holds different DataSourceFactories for manifest, data and variant (HLS only).
     */
    public DataSourceFactoryHolder createFactoryHolder(@NotNull SourceConfig sourceConfig, @NotNull SlidingBandwidthMeter bandwidthMeter) {
        // Each call applies the bandwidth config to the meter and builds request chains over one
        // shared HTTP factory. Each chain is PreprocessingDataSourceFactory (per request type,
        // with the network config), then StatsRecordingDataSourceFactory reporting to a new
        // download listener, then ContextualDataSourceFactory.
        SourceUtilsKt.applyBandwidthConfig(bandwidthMeter, getPlayerConfig());
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, false, true);

        // The manifest chain is tagged with the request type derived from the source config, both
        // for preprocessing and for stats.
        PreprocessingDataSourceFactory manifestPreprocessingFactory =
                new PreprocessingDataSourceFactory(SourceUtilsKt.manifestRequestType(sourceConfig), httpDataSourceFactory, getPlayerConfig().getNetworkConfig());
        ContextualDataSourceFactory manifestDataSourceFactory = new ContextualDataSourceFactory(context,
                bandwidthMeter,
                createHttpDataSourceFactory(
                        SourceUtilsKt.manifestRequestType(sourceConfig),
                        manifestPreprocessingFactory,
                        SourceUtilsKt.createDownloadListener(eventEmitter)
                )
        );

        // Segment and other media data requests carry HttpRequestType.Unknown.
        PreprocessingDataSourceFactory dataPreprocessingFactory =
                new PreprocessingDataSourceFactory(HttpRequestType.Unknown, httpDataSourceFactory, getPlayerConfig().getNetworkConfig());
        ContextualDataSourceFactory dataDataSourceFactory = new ContextualDataSourceFactory(context,
                bandwidthMeter,
                createHttpDataSourceFactory(
                        HttpRequestType.Unknown,
                        dataPreprocessingFactory,
                        SourceUtilsKt.createDownloadListener(eventEmitter)
                )
        );

        PreprocessingDataSourceFactory variantPreprocessingFactory =
                new PreprocessingDataSourceFactory(HttpRequestType.ManifestHlsVariant, httpDataSourceFactory, getPlayerConfig().getNetworkConfig());

        // Stays null for every type except HLS, and the holder is built with that null.
        ContextualDataSourceFactory variantDataSourceFactory = null;
        if (sourceConfig.getType() == SourceType.Hls) {
            variantDataSourceFactory = new ContextualDataSourceFactory(context,
                    bandwidthMeter,
                    createHttpDataSourceFactory(HttpRequestType.ManifestHlsVariant,
                            variantPreprocessingFactory,
                            SourceUtilsKt.createDownloadListener(eventEmitter)
                    )
            );
        }

        // The tweak's ExoPlayer cache, which may be absent, is applied to the holder together with
        // the source config by configureSourceFactory.
        com.google.android.exoplayer2.upstream.cache.Cache cache = getPlayerConfig().getTweaksConfig().getExoPlayerCache();
        DataSourceFactoryHolder factoryHolder = new DataSourceFactoryHolder(manifestDataSourceFactory, dataDataSourceFactory, variantDataSourceFactory);
        SourceUtilsKt.configureSourceFactory(factoryHolder, sourceConfig, cache);

        return factoryHolder;
    }

    /**
     * Each call returns a new factory carrying the given fallback flag.
     */
    public SniffingHlsExtractorFactory createLoadErrorHandlingPolicy(boolean shouldUseBitmovinHlsFallback) {
        return new SniffingHlsExtractorFactory(4, shouldUseBitmovinHlsFallback);
    }

    /**
     * Wraps the given HTTP factory so loads of the given request type report their metrics to
     * metricCallback.
     */
    public StatsRecordingDataSourceFactory createHttpDataSourceFactory(@NotNull HttpRequestType httpRequestType, @NotNull HttpDataSource.Factory customizableDataSourceFactory, @NotNull StatsRecordingDataSource.Listener metricCallback) {
        return new StatsRecordingDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback);
    }

    /**
     * Returns a cached, a newly created or the dummy DRM session manager, depending on whether the
     * source's DRM config keeps DRM sessions alive.
     */
    public final DrmSessionManager getDrmSessionManager(@NotNull SourceConfig sourceConfig) throws UnsupportedDrmException, JSONException {
        // This API-level gate runs before the config is read. On levels below 18, even a source
        // without DRM makes this method throw.
        if (DeviceInfo.getSdkVersion() < 18) {
            throw new UnsupportedDrmException(1);
        }

        DrmConfig drmConfig = sourceConfig.getDrmConfig();
        // A missing DrmConfig and a null keep-alive flag are treated alike: both fall to the else
        // branch and return DrmSessionManager.DUMMY.
        Boolean keepDrmSessionsAlive = drmConfig == null ? null : drmConfig.shouldKeepDrmSessionsAlive();

        DrmSessionManager drmSessionManager;

        // With keep-alive, the registry's manager for this config is reused. On a miss, a new
        // manager is wrapped in SessionTrackingDrmManager and registered, so later calls with an
        // equal config get the same instance.
        if (Boolean.TRUE.equals(keepDrmSessionsAlive)) {
            drmSessionManager = drmSessionManagerCache.getSessionManager(drmConfig);
            if (drmSessionManager == null) {
                SessionTrackingDrmManager drmManager = new SessionTrackingDrmManager(createDefaultDrmSessionManager(sourceConfig));
                drmSessionManager = drmManager;
                drmSessionManagerCache.addSessionManager(drmConfig, drmManager);
            }
        } else if (Boolean.FALSE.equals(keepDrmSessionsAlive)) {
            // Without keep-alive, each call builds a new manager that is never registered.
            drmSessionManager = createDefaultDrmSessionManager(sourceConfig);
        } else {
            drmSessionManager = DrmSessionManager.DUMMY;
        }

        return drmSessionManager;
    }
}
