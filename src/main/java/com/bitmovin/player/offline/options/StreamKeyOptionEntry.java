/*
 * Option entry that exposes the ExoPlayer StreamKey locating its stream.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineOptionEntry;
import com.google.android.exoplayer2.offline.StreamKey;

public interface StreamKeyOptionEntry extends OfflineOptionEntry {
    StreamKey getStreamKey();

}
