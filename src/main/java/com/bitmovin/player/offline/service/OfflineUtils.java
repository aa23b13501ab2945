/*
 * Computes the on-disk size of a file or a directory tree, and turns an error code into the
 * matching player, source or offline error event.
 */
package com.bitmovin.player.offline.service;

import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.deficiency.OfflineErrorCode;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.offline.OfflineErrorEvent;

import java.io.File;

public final class OfflineUtils {

    public static final long getFileSize(File destination) {
        return computeSize(destination);
    }

    /**
     * A missing path counts as 0 and a plain file as its length. A directory adds its own length
     * to the recursive sizes of its children; for example, a directory entry of 4096 bytes holding
     * files of 10 and 20 bytes gives 4126.
     */
    private static final long computeSize(File file) {
        long computedSize = 0;
        if (!file.exists()) {
            return computedSize;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = file.length();
        File[] listFiles = file.listFiles();
        // listFiles returns null on an I/O error, and then only the directory's own length counts.
        if (listFiles != null) {
            for (File child : listFiles) {
                size += computeSize(child);
            }
        }
        return size;
    }

    /**
     * The event type follows the class of the error code, and the message and throwable are passed
     * through unchanged.
     */
    static ErrorEvent createErrorEvent(ErrorCode errorCode, String str, Object throwable) {
        if (errorCode instanceof PlayerErrorCode) {
            return new PlayerEvent.Error((PlayerErrorCode) errorCode, str, throwable);
        } else if (errorCode instanceof SourceErrorCode) {
            return new SourceEvent.Error((SourceErrorCode) errorCode, str, throwable);
        } else if (errorCode instanceof OfflineErrorCode) {
            return new OfflineErrorEvent((OfflineErrorCode) errorCode, str, throwable);
        }

        // Any other ErrorCode implementation ends up here and throws.
        throw new IllegalArgumentException(
            "Error code " + errorCode.getValue() + " could not be categorized");
    }
}
