/*
 * Text track option entry with no fields of its own; it adds only the text entry type and passes
 * every value to BaseOptionEntry.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.api.offline.options.TextOfflineOptionEntry;
import com.google.android.exoplayer2.offline.StreamKey;

public final class TextOptionEntry extends BaseOptionEntry implements StreamKeyOptionEntry, TextOfflineOptionEntry {
    public TextOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state) {
        super(id, bitrate, mimeType, codecs, language, streamKey, state);
    }
}
