/*
 * Concurrent map from StateKey, derived from each StreamKey, to OfflineOptionEntryState.
 * NotDownloaded is never stored; any missing entry reads as NotDownloaded.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

public class OfflineOptionStateStore {

    private final ConcurrentHashMap<StateKey, OfflineOptionEntryState> states = new ConcurrentHashMap<StateKey, OfflineOptionEntryState>();

    public final OfflineOptionEntryState getState(StreamKey key) {
        Intrinsics.checkNotNullParameter(key, "key");

        StateKey stateKey = OfflineOptionKeys.toKey(key);
        OfflineOptionEntryState state = states.get(stateKey);
        if (state == null) {
            state = OfflineOptionEntryState.NotDownloaded;
        }

        return state;
    }

    public void clear() {
        states.clear();
    }

    public final void setState(StreamKey key, OfflineOptionEntryState value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // Setting NotDownloaded removes the entry, so it reads the same as a key never set or
        // wiped by clear(), and the map holds only the other states.
        if (value == OfflineOptionEntryState.NotDownloaded) {
            states.remove(OfflineOptionKeys.toKey(key));
        } else {
            states.put(OfflineOptionKeys.toKey(key), value);
        }
    }
}
