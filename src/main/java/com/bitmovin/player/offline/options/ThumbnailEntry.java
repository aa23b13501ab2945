/*
 * Thumbnail option type, combining stream key access with the public thumbnail entry contract.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.ThumbnailOfflineOptionEntry;

public interface ThumbnailEntry extends StreamKeyOptionEntry, ThumbnailOfflineOptionEntry {
}
