/*
 * Declares the operations of an offline content manager, such as license download and renewal,
 * processing options, storage use, suspend, resume and release. It also exposes a single Companion
 * object whose four methods each forward to DownloadServiceManager. Callers get that object
 * through the Companion field, or call the static getOfflineContentManager, which hands its
 * arguments to the same object.
 */
package com.bitmovin.player.api.offline;

import android.content.Context;

import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.DownloadServiceManager;

public interface OfflineContentManager {
    /**
     * Holds the nested class's single instance. As an interface field it is implicitly public,
     * static and final, so every caller shares this one object.
     */
    Companion Companion = OfflineContentManager.Companion.instance;

    /**
     * Static form of Companion.getOfflineContentManager, reachable from Kotlin, where the name
     * Companion resolves to the nested class rather than to the field above.
     */
    static OfflineContentManager getOfflineContentManager(
        SourceConfig sourceConfig,
        String location,
        String id,
        OfflineContentManagerListener listener,
        Context context) {
        // Passes all five arguments through unchanged, so it behaves exactly like the companion
        // call.
        return Companion.getOfflineContentManager(sourceConfig, location, id, listener, context);
    }

    void deleteAll();

    void downloadLicense() throws NoConnectionException;

    void getOptions();

    long getUsedStorage();

    void process(OfflineContentOptions options)
        throws NoConnectionException;

    OfflineSourceConfig getOfflineSourceConfig();

    DrmLicenseInformation getRemainingOfflineLicenseDuration();

    void renewOfflineLicense() throws NoConnectionException;

    void resume();

    void suspend();

    void release();

    void releaseLicense();

    final class Companion {
        /**
         * Created eagerly. The private constructor below keeps this the only instance.
         */
        static final Companion instance = new Companion();

        private Companion() {
        }

        /**
         * Reads the config from DownloadServiceManager and adds no caching or checks of its own.
         */
        public final OfflineConfig getOfflineConfig() {
            return DownloadServiceManager.getOfflineConfig();
        }

        public final OfflineContentManager getOfflineContentManager(
            SourceConfig sourceConfig,
            String location,
            String id,
            OfflineContentManagerListener listener,
            Context context) {
            // Creating the manager is left entirely to DownloadServiceManager. The arguments go
            // through in the same order.
            return DownloadServiceManager.createOfflineContentManager(
                sourceConfig, location, id, listener, context);
        }

        /**
         * The bound lets only BitmovinDownloadService subclasses be registered.
         */
        public final void setDownloadServiceClass(
            Class<? extends BitmovinDownloadService> downloadServiceClass) {
            DownloadServiceManager.registerDownloadServiceClass(downloadServiceClass);
        }

        public final void setOfflineConfig(
            Context context,
            OfflineConfig offlineConfig) {
            // Forwards both the context and the new config to the reload call.
            DownloadServiceManager.reloadConfiguration(context, offlineConfig);
        }
    }
}
