/*
 * Read-only view of one ad: its data, id, linearity, size and URLs.
 */
package com.bitmovin.player.api.advertising;

public interface Ad {
    AdData getData();

    String getId();

    boolean isLinear();

    int getWidth();

    int getHeight();

    String getMediaFileUrl();

    String getClickThroughUrl();
}
