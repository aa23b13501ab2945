/*
 * Keeps one ExoPlayer SimpleCache per cache folder for the whole process, keyed by absolute path,
 * so every caller asking for the same data folder shares a single cache instance.
 */
package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadCacheProvider {
    public static final DownloadCacheProvider INSTANCE = new DownloadCacheProvider();

    private DownloadCacheProvider() {
    }

    /**
     * Guarded by the INSTANCE monitor in getCache. Keys are absolute files, so relative and
     * absolute spellings of one folder map to the same entry.
     */
    private static final HashMap<File, SimpleCache>  caches = new HashMap();

    public final SimpleCache getCache(File file) {
        Intrinsics.checkNotNullParameter(file, "file");

        synchronized ((Object) this) {
            // SimpleCache locks its folder while an instance is open, so an unlocked folder means
            // no instance exists yet. The NoOpCacheEvictor never evicts downloaded media.
            if (!SimpleCache.isCacheFolderLocked(file)) {
                Map cacheMap = caches;
                File absoluteFile = file.getAbsoluteFile();
                Intrinsics.checkNotNullExpressionValue(absoluteFile, "file.absoluteFile");

                SimpleCache cacheInstance = new SimpleCache(file, new NoOpCacheEvictor());
                cacheMap.put(absoluteFile, cacheInstance);
            }

            Object simpleCache = caches.get(file.getAbsoluteFile());
            // If the folder is locked by a SimpleCache that was not created here, the map has no
            // entry and checkNotNull throws.
            Intrinsics.checkNotNull(simpleCache);

            return (SimpleCache) simpleCache;
        }
    }
}
