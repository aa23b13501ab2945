/*
 * Marker for player components that handle DRM data. It adds no members.
 */
package com.bitmovin.player.drm;

import com.bitmovin.player.core.PlayerComponent;

public interface DrmDataHandler extends PlayerComponent {
}
