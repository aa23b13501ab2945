package com.bitmovin.player.download.state;

import android.content.Context;

import com.google.android.exoplayer2.scheduler.c_2;
import com.google.android.exoplayer2.scheduler.d_2;

/**
 * Groups getRequirements, createScheduler and configure behind one interface.
 */
public interface SchedulerFactory {
    c_2 getRequirements();
    d_2 createScheduler(Context context, d_2.c_2 listener);
    void configure(c_2 requirements, Context context);
}
