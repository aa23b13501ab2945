/*
 * Lets a cast-session observer implement only the session-start callback: every other
 * SessionManagerListener<CastSession> callback has an empty body here, so a subclass overrides
 * just the ones it needs, such as ending or suspension.
 */
package com.bitmovin.player.casting;


import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public abstract class CastSessionListener implements SessionManagerListener<CastSession> {
    /**
     * This is the only abstract callback, so each concrete listener must handle session start.
     */
    @Override
    public abstract void onSessionStarted(CastSession session, String sessionId);
        
    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }
}
