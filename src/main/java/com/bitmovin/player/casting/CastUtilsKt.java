package com.bitmovin.player.casting;

/**
 * Null-returning helpers around a cast context. Each returns null instead of throwing when there
 * is no session or client.
 */
public final class CastUtilsKt {
    /**
     * Returns the current session only when its c() check passes, and null otherwise, even when a
     * session object exists.
     */
    public static final com.google.android.gms.cast.framework.e_2 getConnectedCastSession(com.google.android.gms.cast.framework.b_2 castContext) {
        com.google.android.gms.cast.framework.e_2 castSession = castContext.e().c();
        boolean isConnected = false;
        if (castSession != null && castSession.c()) {
            isConnected = true;
        }
        if (isConnected) {
            return castSession;
        }
        return null;
    }

    /**
     * Unlike getConnectedCastSession, this does not apply the c() check before returning the
     * client.
     */
    public static final com.google.android.gms.cast.framework.media.i_2 getRemoteMediaClient(com.google.android.gms.cast.framework.b_2 castContext) {
        com.google.android.gms.cast.framework.e_2 castSession = castContext.e().c();
        if (castSession == null) {
            return null;
        }
        return castSession.q();
    }

    public static final com.google.android.gms.cast.framework.media.d_2 getMediaStatus(com.google.android.gms.cast.framework.b_2 castContext) {
        com.google.android.gms.cast.framework.media.i_2 remoteMediaClient = getRemoteMediaClient(castContext);
        if (remoteMediaClient == null) {
            return null;
        }
        return remoteMediaClient.k();
    }
}
