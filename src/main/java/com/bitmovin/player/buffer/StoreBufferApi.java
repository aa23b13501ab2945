/*
 * Public buffer API backed by the playlist and the app store. Level queries go to the first active
 * playlist source. When there is no active source or it returns null, they fall back to an
 * all-zero level of the requested type and media. Target changes reach the local target service
 * only while the store reports the app as not destroyed and the remote connection as not
 * connected. Otherwise they are dropped.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.core.state.ConnectionState;
import com.bitmovin.player.state.StateUtilsKt;
import com.bitmovin.player.state.StoreRegistry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.Iterator;

public final class StoreBufferApi implements BufferApi {

    private final StoreRegistry store;
    private final PlayerConfigService configService;
    private final LocalBufferTargetLevelService localBufferTargetLevelService;

    public StoreBufferApi(StoreRegistry store,
                          PlayerConfigService configService,
                          LocalBufferTargetLevelService localBufferTargetLevelService) {
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(configService, "configService");
        Intrinsics.checkNotNullParameter(localBufferTargetLevelService, "localBufferTargetLevelService");
        this.store = store;
        this.configService = configService;
        this.localBufferTargetLevelService = localBufferTargetLevelService;
    }

    /**
     * Returns the first source whose isActive is true, or null when none is.
     */
    private final InternalSource findActiveSource() {
        Object activeSource = null;
        Iterator it = PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((InternalSource) next).isActive()) {
                activeSource = next;
                break;
            }
        }
        return (InternalSource) activeSource;
    }

    /**
     * Reads the store's destroyed flag; once it is true, every target change is ignored.
     */
    private boolean isTargetLevelLocked() {
        return (Boolean) ((AppStateReducer) store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), (String) null)).getIsDestroyed().getValue();
    }

    private boolean isPlaybackStateBlocked() {
        return StateUtilsKt.isConnected((ConnectionState) ((AppStateReducer) store.get(Reflection.getOrCreateKotlinClass(AppStateReducer.class), (String) null)).getRemoteConnection().getValue());
    }

    @Override
    public BufferLevel getLevel(BufferType bufferType, MediaType mediaType) {
        Intrinsics.checkNotNullParameter(bufferType, "type");
        Intrinsics.checkNotNullParameter(mediaType, "media");
        InternalSource activeSource = findActiveSource();
        BufferLevel level = null;
        if (activeSource != null) {
            level = activeSource.getBufferLevel(bufferType, mediaType);
        }
        // Example: with no active source, a request for forward video gets level 0 and target 0,
        // carrying the same type and media.
        return level == null ? new BufferLevel(0.0d, 0.0d, mediaType, bufferType) : level;
    }

    @Override
    public void setTargetLevel(BufferType bufferType, double d) {
        Intrinsics.checkNotNullParameter(bufferType, "type");
        // Both store flags are read again on every call, so a reconnect or teardown takes effect
        // on the very next call.
        if (!isTargetLevelLocked() && !isPlaybackStateBlocked()) {
            localBufferTargetLevelService.setTargetLevel(bufferType, d);
        }
    }
}
