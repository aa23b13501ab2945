package com.bitmovin.player.download.scheduler;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.c_2;
import com.google.android.exoplayer2.scheduler.d_2;

import e.y.d.m;

/**
 * Makes start and stop idempotent, so repeated calls neither restart nor re-stop the underlying
 * scheduler.
 */
public final class ControlledScheduler extends d_2 {
    private boolean started;

    public ControlledScheduler(final Context context, final d_2.c_2 listener, final c_2 requirements) {
        super(context, listener, requirements);
        m.e(context, "context");
        m.e(listener, "listener");
        m.e(requirements, "requirements");
    }

    @Override
    public int start() {
        synchronized (Boolean.valueOf(started)) {
            // Already started: only report the current requirement state
            if (started) {
                return getRequirements().e(context);
            }
            // The flag is set before super.start() runs, so another start in the meantime only
            // reports the requirements.
            started = true;
        }
        return super.start();
    }

    @Override
    public void stop() {
        synchronized (Boolean.valueOf(started)) {
            // A stop without an earlier start is ignored.
            if (!started) {
                return;
            }
            started = false;
        }
        super.stop();
    }
}
