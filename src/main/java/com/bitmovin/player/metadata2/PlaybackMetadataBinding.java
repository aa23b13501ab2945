/*
 * Marker interface declaring no members beyond those of DisposableComponent.
 */
package com.bitmovin.player.metadata2;

import com.bitmovin.player.core.DisposableComponent;

public interface PlaybackMetadataBinding extends DisposableComponent { }
