/*
 * Immutable holder for the video, audio and text option lists plus one thumbnail option. The
 * constructor keeps the references it receives, and each getter returns them as they are.
 */
package com.bitmovin.player.offline.options;

import java.util.List;

public final class ContentOptionsImpl implements ContentOptions {

     private final List<?> videoOptions;
     private final List<?> audioOptions;
     private final List<?> textOptions;
     /**
      * Single thumbnail entry kept apart from the lists; it is whatever the constructor received,
      * including null.
      */
     private final ThumbnailEntry thumbnailOption;

    public ContentOptionsImpl(List<?> videoOptions, List<?> audioOptions, List<?> textOptions, ThumbnailEntry thumbnailOption) {
        this.videoOptions = videoOptions;
        this.audioOptions = audioOptions;
        this.textOptions = textOptions;
        this.thumbnailOption = thumbnailOption;
    }

    @Override
    public ThumbnailEntry getThumbnailOption() {
        return thumbnailOption;
    }

    @Override
    public List<?> getAudioOptions() {
        return audioOptions;
    }

    @Override
    public List<?> getTextOptions() {
        return textOptions;
    }

    @Override
    public List<?> getVideoOptions() {
        return videoOptions;
    }
}
