package com.bitmovin.player.api.offline.options;

import java.util.List;

/**
 * All option entries of one offline content, grouped by type.
 */
public interface OfflineContentOptions {
    /**
     * The video entries, as VideoOfflineOptionEntry elements.
     */
    List getVideoOptions();

    /**
     * The audio entries, as AudioOfflineOptionEntry elements.
     */
    List getAudioOptions();

    /**
     * The text entries, as TextOfflineOptionEntry elements.
     */
    List getTextOptions();

    /**
     * The thumbnail entry, or null if the content has no thumbnail track.
     */
    ThumbnailOfflineOptionEntry getThumbnailOption();
}
