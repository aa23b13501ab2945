/*
 * Wraps ExoPlayer's RequirementsWatcher so that start and stop can be called repeatedly. A started
 * flag, guarded by the lock, lets only the first start reach super.start, and only a stop that
 * follows a start reach super.stop.
 */
package com.bitmovin.player.download.scheduler;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

import kotlin.jvm.internal.Intrinsics;

public final class ControlledScheduler extends RequirementsWatcher {
    private final Object lock = new Object();
    /**
     * True from a start that reached super.start until the next stop; read and written only while
     * holding lock.
     */
    private boolean started;

    public ControlledScheduler(final Context context, final RequirementsWatcher.Listener listener, final Requirements requirements) {
        super(context, listener, requirements);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(requirements, "requirements");
    }

    @Override
    public int start() {
        synchronized (lock) {
            // Already started: only report the current requirement state
            if (started) {
                return getRequirements().getNotMetRequirements(context);
            }
            started = true;
            return super.start();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!started) {
                return;
            }
            started = false;
            super.stop();
        }
    }
}
