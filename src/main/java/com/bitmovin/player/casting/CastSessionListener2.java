/*
 * Translates Cast SDK session callbacks into store updates and player events. Starting marks the
 * remote connection as connecting and emits CastWaitingForDevice with the device's friendly name;
 * started hands the session to onCastConnected; ending emits the private CastStopping event; ended
 * marks the connection disconnected and emits CastStopped. Because the SDK reports ending before
 * ended, CastStopping handlers still see the active cast source before CastStopped listeners clear
 * it.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.data.CastPayload;
import com.bitmovin.player.core.CastSessionKt;
import com.bitmovin.player.core.state.ConnectionState;
import com.bitmovin.player.state.SessionAction;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.PrivatePlayerEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.CastDevice;

public final class CastSessionListener2 extends CastSessionListener {
    private final CastMessagingService castMessagingService;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final StoreRegistry store;

    public CastSessionListener2(StoreRegistry store, TypedEventEmitter<Event, PrivateEvent> eventEmitter, CastMessagingService castMessagingService) {
        super();
        this.store = store;
        this.eventEmitter = eventEmitter;
        this.castMessagingService = castMessagingService;
    }

    @Override
    public void onSessionStarting(com.google.android.gms.cast.framework.CastSession castSession) {
        this.store.registerHandler(new SessionAction.SetRemoteConnection(ConnectionState.Connecting));
        CastDevice castDevice;
        String friendlyName;
        // The name is null when either the session or its device is missing; the payload's first
        // value is always 0.0 here.
        if (castSession != null && (castDevice = castSession.getCastDevice()) != null) {
            friendlyName = castDevice.getFriendlyName();
        } else {
            friendlyName = null;
        }
        this.eventEmitter.emit(new PlayerEvent.CastWaitingForDevice(new CastPayload(0.0d, friendlyName)));
    }

    @Override
    public void onSessionStarted(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {
        // A null session emits nothing and leaves the stored connection state at Connecting.
        if (castSession == null) {
            return;
        }
        CastSessionKt.onCastConnected(castSession, this.eventEmitter, this.castMessagingService, this.store);
    }

    @Override
    public void onSessionEnding(com.google.android.gms.cast.framework.CastSession castSession) {
        this.eventEmitter.emit(PrivatePlayerEvent.CastStopping.INSTANCE);
    }

    @Override
    public void onSessionEnded(com.google.android.gms.cast.framework.CastSession castSession, int error) {
        // The error code is ignored, so a failed and a normal end are reported the same way.
        this.store.registerHandler(new SessionAction.SetRemoteConnection(ConnectionState.Disconnected));
        this.eventEmitter.emit(new PlayerEvent.CastStopped());
    }
}
