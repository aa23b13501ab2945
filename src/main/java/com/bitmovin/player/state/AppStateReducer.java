/*
 * Reduces session-level actions into four value stores: the current playback session, the remote
 * connection, whether the app is in the background, and whether the session was destroyed. reduce
 * picks the store by action type and writes one value through the mutable view that
 * StateUtilsKt.asFlow returns. Readers observe the stores through the four getters.
 */
package com.bitmovin.player.state;

import com.bitmovin.player.core.state.ConnectionState;
import kotlin.jvm.internal.Intrinsics;

public final class AppStateReducer extends ScopedState<SessionAction> {
    private final ValueStore<PlaybackSession> playbackSession;
    private final ValueStore<Boolean> isAppInBackground;
    private final ValueStore<Boolean> isDestroyed;
    private final ValueStore<ConnectionState> remoteConnection;

    /**
     * Each branch either writes and returns at once, or picks a store and value that are written
     * together at the end. A SessionAction subclass not listed here throws
     * NoWhenBranchMatchedException.
     */
    @Override
    public void reduce(SessionAction sessionAction) {
        MutableState mutableStateAsFlow;
        Object value;
        MutableState mutableStateAsFlow2;
        Boolean bool;
        Intrinsics.checkNotNullParameter(sessionAction, "action");
        if (sessionAction instanceof SessionAction.StartPlaybackSession) {
            mutableStateAsFlow = StateUtilsKt.asFlow(this.playbackSession);
            value = ((SessionAction.StartPlaybackSession) sessionAction).getPlaybackSession();
        } else if (sessionAction instanceof SessionAction.Reset) {
            mutableStateAsFlow2 = StateUtilsKt.asFlow(this.playbackSession);
            bool = null;
            mutableStateAsFlow2.setValue(bool);
            return;
        } else if (sessionAction instanceof SessionAction.SetAppInBackground) {
            mutableStateAsFlow = StateUtilsKt.asFlow(this.isAppInBackground);
            value = Boolean.valueOf(((SessionAction.SetAppInBackground) sessionAction).isAppInBackground());
        } else if (sessionAction instanceof SessionAction.SetRemoteConnection) {
            mutableStateAsFlow = StateUtilsKt.asFlow(this.remoteConnection);
            value = ((SessionAction.SetRemoteConnection) sessionAction).getRemoteConnection();
        } else {
            // Destroy sets the flag to true, and no branch ever sets it back to false.
            if (!(sessionAction instanceof SessionAction.Destroy)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            mutableStateAsFlow2 = StateUtilsKt.asFlow(this.isDestroyed);
            bool = Boolean.TRUE;
            mutableStateAsFlow2.setValue(bool);
            return;
        }
        mutableStateAsFlow.setValue(value);
    }

    public final ValueStore<PlaybackSession> getPlaybackSession() {
        return this.playbackSession;
    }

    public final ValueStore<ConnectionState> getRemoteConnection() {
        return this.remoteConnection;
    }

    public final ValueStore<Boolean> getIsAppInBackground() {
        return this.isAppInBackground;
    }

    public final ValueStore<Boolean> getIsDestroyed() {
        return this.isDestroyed;
    }

    /**
     * Mask 15 is bits 1, 2, 4 and 8 together, so all four stores take their defaults in the
     * synthetic constructor.
     */
    public AppStateReducer() {
        this(null, null, null, null, 15, null);
    }

    /**
     * Parameters come in the order session, remote connection, background, destroyed, which is not
     * the field order.
     */
    public AppStateReducer(ValueStore<PlaybackSession> playbackSession, ValueStore<ConnectionState> remoteConnection, ValueStore<Boolean> isAppInBackground, ValueStore<Boolean> isDestroyed) {
        super(null);
        Intrinsics.checkNotNullParameter(playbackSession, "playbackSession");
        Intrinsics.checkNotNullParameter(remoteConnection, "remoteConnection");
        Intrinsics.checkNotNullParameter(isAppInBackground, "isAppInBackground");
        Intrinsics.checkNotNullParameter(isDestroyed, "isDestroyed");
        this.playbackSession = playbackSession;
        this.remoteConnection = remoteConnection;
        this.isAppInBackground = isAppInBackground;
        this.isDestroyed = isDestroyed;
    }

    /**
     * Each set mask bit replaces one argument with a fresh store. Bit 1 gives a null session, bit
     * 2 gives Disconnected, and bits 4 and 8 give false. For example, mask 2 keeps the given
     * session and flags but starts the connection at Disconnected.
     */
    public AppStateReducer(ValueStore playbackSession, ValueStore remoteConnection, ValueStore isAppInBackground, ValueStore isDestroyed, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new MutableStateImpl(null) : playbackSession, (mask & 2) != 0 ? new MutableStateImpl(ConnectionState.Disconnected) : remoteConnection, (mask & 4) != 0 ? new MutableStateImpl(Boolean.FALSE) : isAppInBackground, (mask & 8) != 0 ? new MutableStateImpl(Boolean.FALSE) : isDestroyed);
    }
}
