/*
 * Decides whether two download states refer to the same download by comparing their offline
 * content and track identifier with null-tolerant equality; both state arguments must themselves
 * be non-null.
 */
package com.bitmovin.player.offline.service;

import java.util.Objects;

public final class DownloadStateComparator {

    public static final DownloadStateComparator instance = new DownloadStateComparator();

    private DownloadStateComparator() {
    }

    public static final boolean isSameDownload(BitmovinDownloadState state,
                                               BitmovinDownloadState other) {
        return Objects.equals(state.getOfflineContent(), other.getOfflineContent())
            && Objects.equals(state.getTrackIdentifier(), other.getTrackIdentifier());
    }
}
