/*
 * Builds ExoPlayer DRM helpers that download, release and query offline licenses for a DrmConfig.
 * createDrmSessionManager assembles the license request path. It starts with an HTTP data source
 * factory that carries the user agent, wraps it for stats recording, and wraps that again for
 * preprocessing under the network config. At the end sits a ClearKeyDrmCallback aimed at the
 * config's license URL, with the config's headers and optional request and response transformers.
 * createSessionManager wraps that callback in an OfflineLicenseHelper for the config's UUID. Each
 * public license method builds a fresh helper per call, so no DRM state is kept between calls.
 */
package com.bitmovin.player.util.media;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.PrepareLicenseCallback;
import com.bitmovin.player.api.drm.PrepareMessageCallback;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.drm2.ClearKeyDrmCallback;
import com.bitmovin.player.preprocess.PreprocessingDataSourceFactory;
import com.bitmovin.player.preprocess.StatsRecordingDataSource;
import com.bitmovin.player.preprocess.StatsRecordingDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;
import java.util.UUID;

public final class DrmLicenseHelper {
    private DrmLicenseHelper() {
        // utility class
    }


    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DrmLicenseHelper.class);
    public static String releaseErrorMessage = "Releasing the DRM license failed. " +
            "Please check if the DRM server is properly configured to support releasing acquired licenses";

    /**
     * Returns the pair that ExoPlayer's getLicenseDurationRemainingSec gives for the scheme data:
     * the remaining license and playback durations in seconds. A DrmSessionException from the
     * lookup propagates to the caller.
     */
    public static Pair<Long, Long> getLicenseDuration(byte[] drmSchemeData, String mimeType, String licenseUrl) throws DrmSession.DrmSessionException {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(licenseUrl);
        OfflineLicenseHelper mediaDrm = OfflineLicenseHelper.newWidevineInstance(mimeType, dataSourceFactory, new DrmSessionEventListener.EventDispatcher());
        Pair<Long, Long> licenseDuration = mediaDrm.getLicenseDurationRemainingSec(drmSchemeData);
        return licenseDuration;
    }


    /**
     * Whatever the name says, the result is the configured ClearKeyDrmCallback itself, returned as
     * an HttpMediaDrmCallback. Each factory below is given the previous one, so the preprocessing
     * factory wraps the stats-recording one, which wraps the plain HTTP one. All of them are
     * tagged DrmLicenseWidevine.
     */
    public static HttpMediaDrmCallback createDrmSessionManager(
            DrmConfig drmConfig, String userAgent,
            StatsRecordingDataSource.Listener statsListener, NetworkConfig networkConfig
    ) {

        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);

        StatsRecordingDataSourceFactory statsRecordingDataSourceFactory = new StatsRecordingDataSourceFactory(
                HttpRequestType.DrmLicenseWidevine,
                httpDataSourceFactory,
                statsListener
        );

        PreprocessingDataSourceFactory preprocessingDataSourceFactory = new PreprocessingDataSourceFactory(
                HttpRequestType.DrmLicenseWidevine,
                statsRecordingDataSourceFactory,
                networkConfig
        );

        ClearKeyDrmCallback clearKeyDrmCallback = new ClearKeyDrmCallback(
                drmConfig.getLicenseUrl(),
                preprocessingDataSourceFactory);

        // A null header map adds no headers. A null key or value is logged and skipped, and the
        // remaining entries are still set.
        if (drmConfig.getHttpHeaders() != null) {
            for (Map.Entry<String, String> httpHeader : drmConfig.getHttpHeaders().entrySet()) {
                if (httpHeader.getKey() == null || httpHeader.getValue() == null) {
                    logger.error("one DRM http header is null and will be skipped.");
                    continue;
                }

                clearKeyDrmCallback.setKeyRequestProperty(httpHeader.getKey(), httpHeader.getValue());
            }
        }


        // Only a WidevineConfig can supply the two callbacks. Any other config gets the callback
        // without a transformer.
        if (drmConfig instanceof WidevineConfig) {
            WidevineConfig widevineConfig = (WidevineConfig) drmConfig;
            PrepareLicenseCallback licenseCallback = widevineConfig.getPrepareLicenseCallback();
            PrepareMessageCallback messageCallback = widevineConfig.getPrepareMessageCallback();

            // The transformer is installed when at least one callback is set. Each direction falls
            // back to passing the bytes through unchanged when its own callback is missing, so a
            // config with only a message callback still returns license responses as received.
            if (licenseCallback != null || messageCallback != null) {
                clearKeyDrmCallback.setKeyTransformer(new ClearKeyDrmCallback.KeyTransformer() {
                    @Override
                    public byte[] transformRequest(byte[] keyRequest) {
                        if (messageCallback != null) {
                            return messageCallback.prepareMessage(keyRequest);
                        } else {
                            return keyRequest;
                        }
                    }

                    @Override
                    public byte[] transformResponse(byte[] response) {
                        if (licenseCallback != null) {
                            return licenseCallback.prepareLicense(response);
                        } else {
                            return response;
                        }
                    }
                });
            }
        }
        return clearKeyDrmCallback;
    }

    /**
     * Builds the callback with no stats listener and no network config, and wraps it for the
     * config's UUID using the framework MediaDrm provider. Every call yields a new helper.
     */
    private static OfflineLicenseHelper createSessionManager(DrmConfig drmConfig, String userAgent) {
        HttpMediaDrmCallback drmSessionManager = createDrmSessionManager(drmConfig, userAgent, null, null);
        return new OfflineLicenseHelper(drmConfig.getUuid(), FrameworkMediaDrm.DEFAULT_PROVIDER, drmSessionManager, null, new DrmSessionEventListener.EventDispatcher());
    }


    /**
     * Returns the first entry whose scheme matches the Widevine UUID. It returns null if nothing
     * matches or the init data has no entries.
     */
    private static DrmInitData.SchemeData findWidevineInitData(DrmInitData drmInitData, UUID uuid) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(com.google.android.exoplayer2.C.WIDEVINE_UUID)) {
                return schemeData;
            }
        }
        return null;
    }


    /**
     * Creates a new helper for this single call. A DrmSessionException from the license request
     * propagates unchanged.
     */
    public static void restoreLicense(byte[] storedData, DrmConfig drmConfig, String userAgent) throws DrmSession.DrmSessionException {
        OfflineLicenseHelper drmSessionManager = createSessionManager(drmConfig, userAgent);
        drmSessionManager.releaseLicense(storedData);
    }

    /**
     * Returns null, without building a helper or sending any request, when the format is null,
     * carries no DRM init data, or has no Widevine scheme data. Otherwise it returns the bytes
     * that downloadLicense gives for that format.
     */
    public static byte[] getKeyRequest(Format format, DrmConfig drmConfig, String userAgent) throws DrmSession.DrmSessionException {
        if (format == null || format.drmInitData == null ||
                findWidevineInitData(format.drmInitData, com.google.android.exoplayer2.C.WIDEVINE_UUID) == null) {
            return null;
        }

        OfflineLicenseHelper drmSessionManager = createSessionManager(drmConfig, userAgent);

        return drmSessionManager.downloadLicense(format);
    }

    /**
     * Like the other license methods, this builds its own helper, so calls share no session.
     */
    public static void releaseLicense(byte[] offlineLicenseKeySetId, DrmConfig drmConfig, String userAgent) throws DrmSession.DrmSessionException {
        OfflineLicenseHelper drmSessionManager = createSessionManager(drmConfig, userAgent);

        drmSessionManager.renewLicense(offlineLicenseKeySetId);
    }
}
