/*
 * Builds offline content managers and keeps process-wide static state that all of them share: the
 * chosen download service class, the current offline config and one coroutine scope provider.
 * createOfflineContentManager wires an OfflineContent into a DRM license manager and a download
 * manager. The two managers share one network state provider, and the download manager gets the
 * service class resolved by getOrDefaultDownloadServiceClass. The service class is fixed by
 * registerDownloadServiceClass, or falls back to BitmovinDownloadService on first use.
 * reloadConfiguration swaps the config and tells that service to reload it.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.util.Util;

import com.bitmovin.player.api.offline.OfflineConfig;
import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.api.offline.OfflineContentManagerListener;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.util.ComponentFactoryProvider;
import com.bitmovin.player.util.DefaultCoroutineScopeProvider;

import java.util.Objects;

public final class DownloadServiceManager {

    /**
     * A single instance is handed to every license and download manager built here, so all of them
     * share it.
     */
    private static final DefaultCoroutineScopeProvider drmUpdateHandler = new DefaultCoroutineScopeProvider();

    /**
     * Stays null until it is registered, set or first resolved; after that,
     * registerDownloadServiceClass accepts only this same class.
     */
    private static Class<? extends BitmovinDownloadService> downloadServiceClass = null;

    /**
     * Starts as a default OfflineConfig and is replaced by reloadConfiguration.
     */
    private static OfflineConfig offlineConfig = new OfflineConfig();

    /**
     * Creates a new OfflineContentManager to handle the offline content that is represented by
     * sourceConfig.
     *
     * @param sourceConfig     the offline source config
     * @param location         the location handed to the OfflineContent
     * @param id               the ID that identifies the OfflineContent
     * @param listener         the listener used for offline content managers
     * @param context          the context
     * @see OfflineContentManagerListener
     */
    public static OfflineContentManager createOfflineContentManager(SourceConfig sourceConfig, String location, String id,
                                                                    OfflineContentManagerListener listener, Context context) {
        OfflineContent offlineContent = new OfflineContent(sourceConfig, location, id);

        // Both managers get this one provider, so they see the same connection state.
        NetworkConnectionStateProvider networkConnectionStateProvider = new NetworkConnectionStateProvider(context);

        // Created before the download manager, because the license lookup lambda passed to that
        // manager calls into this instance.
        DefaultOfflineDrmLicenseManager drmLicenseManager = new DefaultOfflineDrmLicenseManager(
            offlineContent,
            listener,
            context,
            networkConnectionStateProvider,
            drmUpdateHandler
        );

        // The lambda forwards each license information lookup from the download manager to the
        // license manager created above.
        OfflineDownloadManager downloadManager = new DefaultOfflineDownloadManager(
            offlineContent,
            listener,
            context,
            getOrDefaultDownloadServiceClass(),
            networkConnectionStateProvider,
            (it) -> drmLicenseManager.getLicenseInformation(it),
            drmUpdateHandler
        );

        return new OfflineContentManagerImpl(
            drmLicenseManager, downloadManager
        );

    }

    public static Class<? extends BitmovinDownloadService> getOrDefaultDownloadServiceClass() {
        Class<? extends BitmovinDownloadService> service = downloadServiceClass;
        // If nothing has been chosen yet, the first call stores the default, so a later
        // registerDownloadServiceClass with a different class throws.
        if (service == null) {
            setDownloadServiceClass(BitmovinDownloadService.class);
            service = BitmovinDownloadService.class;
        }
        return service;
    }

    /**
     * Overwrites the class without the check that registerDownloadServiceClass applies; after a
     * null is stored, the next resolve stores the default again.
     */
    public static void setDownloadServiceClass(
        Class<? extends BitmovinDownloadService> downloadServiceClass) {
        DownloadServiceManager.downloadServiceClass = downloadServiceClass;
    }

    public static Class<? extends BitmovinDownloadService> getDownloadServiceClass() {
        return DownloadServiceManager.downloadServiceClass;
    }

    public static void registerDownloadServiceClass(Class<? extends BitmovinDownloadService> downloadServiceClass) {
        // Accepts the class when none is chosen yet or when the same class is registered again.
        // For example, registering BitmovinDownloadService twice changes nothing, while
        // registering a subclass after it throws.
        if ((DownloadServiceManager.downloadServiceClass == null) || Objects.equals(DownloadServiceManager.downloadServiceClass,
            downloadServiceClass)) {
            DownloadServiceManager.downloadServiceClass = downloadServiceClass;
        } else {
            String simpleName = null;
            Class<? extends BitmovinDownloadService> currentClass = getDownloadServiceClass();
            if (currentClass != null) {
                simpleName = currentClass.getSimpleName();
            }
            throw new IllegalArgumentException(
                ("Using different download services is not allowed. "
                    + "Already set to " + simpleName).toString());
        }
    }

    public static OfflineConfig getOfflineConfig() {
        return offlineConfig;
    }

    public static void reloadConfiguration(Context context, OfflineConfig offlineConfig) {
        DownloadServiceManager.offlineConfig = offlineConfig;
        // The intent targets the resolved service class, which stores the default class first if
        // none was chosen.
        Intent serviceIntent = ComponentFactoryProvider.createComponentFactory().createIntent(context, getOrDefaultDownloadServiceClass());
        serviceIntent.setAction("com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION");
        // Util.startForegroundService does a foreground start on API 26 and newer, and a plain
        // start on older versions.
        serviceIntent.putExtra("foreground", true);
        Util.startForegroundService(context, serviceIntent);
    }
}
