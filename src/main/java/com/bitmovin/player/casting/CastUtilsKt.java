/*
 * Static helpers that read the current session from a CastContext and follow it to its remote
 * media client and media queue, returning null at the first missing link.
 */
package com.bitmovin.player.casting;

public final class CastUtilsKt {
    public static final com.google.android.gms.cast.framework.CastSession getConnectedCastSession(com.google.android.gms.cast.framework.CastContext castContext) {
        com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        boolean isConnected = false;
        // A session that exists but is not connected is treated the same as no session.
        if (castSession != null && castSession.isConnected()) {
            isConnected = true;
        }
        if (isConnected) {
            return castSession;
        }
        return null;
    }

    public static final com.google.android.gms.cast.framework.media.RemoteMediaClient getRemoteMediaClient(com.google.android.gms.cast.framework.CastContext castContext) {
        com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        if (castSession == null) {
            return null;
        }
        // This result can itself be null when the session has no remote media client.
        return castSession.getRemoteMediaClient();
    }

    /**
     * Returns the current client's media queue, or null when there is no session or no client.
     */
    public static final com.google.android.gms.cast.framework.media.MediaQueue getMediaStatus(com.google.android.gms.cast.framework.CastContext castContext) {
        com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);
        if (remoteMediaClient == null) {
            return null;
        }
        return remoteMediaClient.getMediaQueue();
    }
}
