/*
 * Buffer controller that checks the app store before handing buffer level queries to the local
 * provider. When the store's remote connection state counts as connected, it answers with a level
 * whose current and target values are both -1. In that case the local buffers are not queried at
 * all.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.core.state.ConnectionState;
import com.bitmovin.player.state.StateUtilsKt;
import com.bitmovin.player.state.StoreRegistry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class BufferLevelGate implements BufferController {

    private final StoreRegistry store;
    private final LocalBufferLevelProvider localBufferLevelProvider;

    public BufferLevelGate(StoreRegistry store, LocalBufferLevelProvider localBufferLevelProvider) {
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(localBufferLevelProvider, "localBufferLevelProvider");
        this.store = store;
        this.localBufferLevelProvider = localBufferLevelProvider;
    }

    /**
     * Looks up the AppStateReducer in the store on every call, so the answer follows the current
     * connection value rather than a cached one.
     */
    private final boolean isPlaybackStateBlocked() {
        return StateUtilsKt.isConnected((ConnectionState) ((AppStateReducer) store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), (String) null)).getRemoteConnection().getValue());
    }

    @Override
    public BufferLevel getLevel(BufferType type, MediaType media) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(media, "media");
        return isPlaybackStateBlocked() ? new BufferLevel(-1.0d, -1.0d, media, type) : localBufferLevelProvider.getLevel(type, media);
    }
}
