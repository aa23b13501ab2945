package com.bitmovin.player.drm;

import android.os.Looper;

import c.b.b.b.m0;
import c.b.b.b.v1.b0;
import c.b.b.b.v1.r;
import c.b.b.b.v1.u;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import e.y.d.m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps another manager and records every session it hands out, so that all of them can be dropped
 * together in releaseAllSessions.
 */
public final class SessionTrackingDrmManager implements y {

    private final r manager;
    private final List<u> sessions;

    public SessionTrackingDrmManager(r manager) {
        m.e(manager, "manager");
        this.manager = manager;
        sessions = new ArrayList();
    }

    /**
     * Order matters: each tracked session gets b(null) first, then the list is cleared, then the
     * wrapped manager is released.
     */
    public final void releaseAllSessions() {
        Iterator iterator = this.sessions.iterator();
        while (iterator.hasNext()) {
            ((u) iterator.next()).b(null);
        }
        this.sessions.clear();
        release();
    }

    @Override
    public u acquireSession(Looper looper, w.a eventDispatcher, m0 format) {
        m.e(looper, "playbackLooper");
        m.e(format, "format");
        u acquireSession = manager.acquireSession(looper, eventDispatcher, format);
        // A null session from the wrapped manager is passed back as is and not tracked.
        if (acquireSession == null) {
            return null;
        }
        acquireSession.a(eventDispatcher);
        sessions.add(acquireSession);
        return acquireSession;
    }

    @Override
    public Class<? extends b0> getExoMediaCryptoType(m0 format) {
        m.e(format, "format");
        return manager.getExoMediaCryptoType(format);
    }

    @Override
    public void prepare() {
        manager.prepare();
    }

    @Override
    public void release() {
        manager.release();
    }
}
