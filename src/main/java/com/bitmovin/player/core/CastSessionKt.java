package com.bitmovin.player.core;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.state.ConnectionState;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.state.SessionAction;
import com.bitmovin.player.state.StoreRegistry;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;

/**
 * What happens once a cast session is connected.
 */
public final class CastSessionKt {
    private CastSessionKt() {
    }

    /**
     * Marks the remote connection as Connected in the store, then emits CastStarted with the
     * receiver's name (null when the session has no device). The store is updated first, so
     * CastStarted listeners already see the connected state.
     */
    public static void onCastConnected(CastSession castSession, TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            CastMessagingService castMessagingService, StoreRegistry store) {
        store.registerHandler(new SessionAction.SetRemoteConnection(ConnectionState.Connected));
        CastDevice castDevice = castSession.getCastDevice();
        eventEmitter.emit(new PlayerEvent.CastStarted(castDevice == null ? null : castDevice.getFriendlyName()));
    }
}
