/*
 * Session-level actions reduced by AppStateReducer: destroy, reset, app backgrounding, remote
 * connection changes and starting a playback session. Destroy and Reset are stateless singletons,
 * and the rest are value objects. Starting a session also carries child playback actions, which
 * StateStore dispatches after it.
 */
package com.bitmovin.player.state;

import com.bitmovin.player.core.state.ConnectionState;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class SessionAction extends Action {

    public static final class Destroy extends SessionAction {
        /**
         * One shared instance; the private constructor stops others from being made, so identity
         * equality is enough.
         */
        public static final Destroy INSTANCE = new Destroy();

        private Destroy() {
            super(null);
        }
    }

    public static final class Reset extends SessionAction {
        public static final Reset INSTANCE = new Reset();

        private Reset() {
            super(null);
        }
    }

    /**
     * Carries the flag that AppStateReducer writes into its isAppInBackground store.
     */
    public static final class SetAppInBackground extends SessionAction {
        private final boolean isAppInBackground;

        public SetAppInBackground(boolean isAppInBackground) {
            super(null);
            this.isAppInBackground = isAppInBackground;
        }

        public final boolean isAppInBackground() {
            return this.isAppInBackground;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return (obj instanceof SetAppInBackground) && this.isAppInBackground == ((SetAppInBackground) obj).isAppInBackground;
        }

        /**
         * Returns 1 for true and 0 for false; the second return runs only for false.
         */
        public int hashCode() {
            boolean z = this.isAppInBackground;
            if (z) {
                return 1;
            }
            return z ? 1 : 0;
        }

        public String toString() {
            return "SetAppInBackground(isAppInBackground=" + this.isAppInBackground + ')';
        }
    }

    public static final class SetRemoteConnection extends SessionAction {
        private final ConnectionState remoteConnection;

        public SetRemoteConnection(ConnectionState remoteConnection) {
            super(null);
            Intrinsics.checkNotNullParameter(remoteConnection, "remoteConnection");
            this.remoteConnection = remoteConnection;
        }

        public final ConnectionState getRemoteConnection() {
            return this.remoteConnection;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares the two connection states with ==, that is, by reference.
            return (obj instanceof SetRemoteConnection) && this.remoteConnection == ((SetRemoteConnection) obj).remoteConnection;
        }

        public int hashCode() {
            return this.remoteConnection.hashCode();
        }

        public String toString() {
            return "SetRemoteConnection(remoteConnection=" + this.remoteConnection + ')';
        }
    }

    public static final class StartPlaybackSession extends SessionAction {
        private final PlaybackSession playbackSession;
        /**
         * A new list is built for each instance: UpdatePlayback(Initial), then
         * SetPlayheadMode(Live). StateStore.registerHandler dispatches these in list order after
         * this action. Starting a session therefore also requests the Initial playback state,
         * subject to PlaybackReducer's transition check, and sets the playhead to Live.
         */
        private final List<Action> children = kotlin.collections.CollectionsKt.listOf(new Action[]{new PlaybackAction.UpdatePlayback(PlaybackState.Initial), new PlaybackAction.SetPlayheadMode(PlayheadMode.Live.INSTANCE)});

        public StartPlaybackSession(PlaybackSession playbackSession) {
            super(null);
            Intrinsics.checkNotNullParameter(playbackSession, "playbackSession");
            this.playbackSession = playbackSession;
        }

        @Override
        public List<Action> getChildren() {
            return this.children;
        }

        public final PlaybackSession getPlaybackSession() {
            return this.playbackSession;
        }

        /**
         * Equality and hash use only the session, not the children, whose lists are equal for
         * every instance anyway.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return (obj instanceof StartPlaybackSession) && Intrinsics.areEqual(this.playbackSession, ((StartPlaybackSession) obj).playbackSession);
        }

        public int hashCode() {
            return this.playbackSession.hashCode();
        }

        public String toString() {
            return "StartPlaybackSession(playbackSession=" + this.playbackSession + ')';
        }
    }

    /**
     * Both constructors leave the inherited children empty. Among session actions, only
     * StartPlaybackSession overrides getChildren.
     */
    private SessionAction() {
        super(null);
    }

    public SessionAction(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
