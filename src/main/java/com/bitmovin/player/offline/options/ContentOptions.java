/*
 * Internal type for content options; it adds nothing to the public OfflineContentOptions contract.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;

public interface ContentOptions extends OfflineContentOptions {
}
