/*
 * Contract for an offline content session. It covers listener registration, mapping
 * OfflineContentOptions to track ids and to DownloadRequest lists, the current options, a scope
 * flag, and release with a released check.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.List;

public interface OfflineContentSession {
    boolean isPrepared();

    void addListener(OfflineContentListener listener);

    List<String> getTrackIds(OfflineContentOptions options);

    List<DownloadRequest> getStreamSets(OfflineContentOptions options);

    void release();

    boolean isReleased();

    boolean getScope();

    OfflineContentOptions getOptions();
}
