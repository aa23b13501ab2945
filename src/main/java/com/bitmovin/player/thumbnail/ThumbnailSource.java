/*
 * Gives the thumbnail for a playback time and can be disposed as a component.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.core.DisposableComponent;

public interface ThumbnailSource extends DisposableComponent {

    Thumbnail getThumbnail(double time);
}
