/*
 * Abstracts how a RequirementsWatcher is built: configure takes requirements and a context,
 * getRequirements returns requirements, and createScheduler creates a watcher that reports to a
 * listener.
 */
package com.bitmovin.player.download.state;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public interface SchedulerFactory {
    Requirements getRequirements();
    RequirementsWatcher createScheduler(Context context, RequirementsWatcher.Listener listener);
    void configure(Requirements requirements, Context context);
}
