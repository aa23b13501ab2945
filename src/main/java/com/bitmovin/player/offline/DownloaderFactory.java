/*
 * Maps the source type of an OfflineContent to the object that downloads it. DASH, HLS and Smooth
 * sources all get an OfflineDownloadHandler, told apart only by the MimeType passed in.
 * Progressive sources get a ContentOfflineHandler. The class keeps no state and is used through
 * its static members.
 */
package com.bitmovin.player.offline;

import android.content.Context;

import com.bitmovin.player.offline.download.AbstractOfflineDownloader;
import com.bitmovin.player.offline.download.OfflineContentSession;
import com.bitmovin.player.offline.download.OfflineDownloadHandler;
import com.bitmovin.player.offline.state.handler.ContentOfflineHandler;
import com.bitmovin.player.offline.persistence.ProgressiveStreamKey;
import com.bitmovin.player.offline.persistence.SerializableStreamKey;
import com.bitmovin.player.offline.persistence.ThumbStreamKey;
import com.bitmovin.player.offline.persistence.keys.DashTrackKey;
import com.bitmovin.player.offline.persistence.keys.HlsTrackKey;
import com.bitmovin.player.offline.persistence.keys.SmoothTrackKey;
import com.bitmovin.player.util.MimeType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Creates the downloader matching the source type of an offline content.
 */
public final class DownloaderFactory {

    /**
     * Deserializers for the persisted stream key kinds, one each from DashTrackKey, HlsTrackKey,
     * SmoothTrackKey, ProgressiveStreamKey and ThumbStreamKey.
     */
    public static final SerializableStreamKey.Deserializer[] extractorFactories = new SerializableStreamKey.Deserializer[]{
        DashTrackKey.TYPE,
        HlsTrackKey.TYPE,
        SmoothTrackKey.TYPE,
        ProgressiveStreamKey.TYPE,
        ThumbStreamKey.TYPE
    };

    private DownloaderFactory() {}


    public static final DownloaderFactory INSTANCE = new DownloaderFactory();

    /**
     * Only constructs the handler and starts no download. The handler is typed as
     * AbstractOfflineDownloader and returned as an OfflineContentSession.
     */
    public static final OfflineContentSession createDownloader(
            OfflineContent offlineContent,
            String userAgent,
            Context context) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(context, "context");

        AbstractOfflineDownloader downloader;

        switch (offlineContent.getSourceConfig().getType()) {
            case Dash:
                downloader = new OfflineDownloadHandler(offlineContent, userAgent, context, MimeType.Dash);
                break;
            case Hls:
                downloader = new OfflineDownloadHandler(offlineContent, userAgent, context, MimeType.Hls);
                break;
            case Smooth:
                downloader = new OfflineDownloadHandler(offlineContent, userAgent, context, MimeType.SmoothStreaming);
                break;
            case Progressive:
                downloader = new ContentOfflineHandler(offlineContent, userAgent, context);
                break;
            // Reached for any source type not listed above; no downloader is created.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return downloader;
    }
}
