/*
 * Wraps a DefaultDrmSessionManager as a DrmSessionManager that remembers every session it hands
 * out, so they can be released together. prepare, release and getExoMediaCryptoType delegate
 * directly to the wrapped manager. acquireSession adds its own reference to each session and
 * records it. releaseAllSessions releases each recorded entry once, forgets them all, and then
 * releases the manager.
 */
package com.bitmovin.player.drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SessionTrackingDrmManager implements DrmSessionManager {

    private final DefaultDrmSessionManager manager;
    private final List<DrmSession> sessions;

    public SessionTrackingDrmManager(DefaultDrmSessionManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.manager = manager;
        sessions = new ArrayList();
    }

    public final void releaseAllSessions() {
        // Each pass drops the reference taken in acquireSession; the null argument means no event
        // dispatcher is given.
        Iterator iterator = this.sessions.iterator();
        while (iterator.hasNext()) {
            ((DrmSession) iterator.next()).release(null);
        }
        this.sessions.clear();
        release();
    }

    @Override
    public DrmSession acquireSession(Looper looper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        Intrinsics.checkNotNullParameter(looper, "playbackLooper");
        Intrinsics.checkNotNullParameter(format, "format");
        DrmSession acquireSession = manager.acquireSession(looper, eventDispatcher, format);
        // A null from the wrapped manager is returned as-is and is not tracked.
        if (acquireSession == null) {
            return null;
        }
        // The extra acquire keeps the session alive after the caller releases its own reference,
        // until releaseAllSessions runs. If the same session is returned twice, it is recorded
        // twice and released twice.
        acquireSession.acquire(eventDispatcher);
        sessions.add(acquireSession);
        return acquireSession;
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        Intrinsics.checkNotNullParameter(format, "format");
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
