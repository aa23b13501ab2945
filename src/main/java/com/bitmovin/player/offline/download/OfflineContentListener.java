/*
 * Callbacks an offline content download uses to report preparation, start, stop, completion,
 * progress and errors with extra arguments.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.api.deficiency.ErrorCode;

public interface OfflineContentListener {
    void onError(ErrorCode errorCode, String... additionalArgs);

    void onStopped();

    void onStarted();

    void onCompleted();

    void onProgress(float progress);

    void onPrepared();
}
