/*
 * Keeps a platform Scheduler in step with the download requirements, and starts the download
 * service when the requirements become met while no service is attached. The service attaches and
 * detaches itself through attachService and detachService. That tracked instance decides whether
 * onRequirementsStateChanged has to start the service. Scheduling happens only when a scheduler is
 * given; with a null scheduler, only the service start logic runs.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.scheduler.Scheduler;

/**
 * Automatically adds or removes a scheduled job according to the requirements changes.
 */
public final class DownloadServiceScheduler implements RequirementsWatcher.Listener {

    private final Context context;
    private final Scheduler scheduler;
    private final Class<? extends DownloadService> serviceClass;
    /**
     * At most one service is attached at a time, and attachService and detachService assert this.
     */
    private DownloadService downloadService;

    public DownloadServiceScheduler(
        Context context,
        Scheduler scheduler,
        Class<? extends DownloadService> serviceClass,
        Requirements requirements
    ) {
        this.context = context;
        this.scheduler = scheduler;
        this.serviceClass = serviceClass;

        // The initial sync runs only when both the scheduler and the requirements are given.
        if (scheduler != null) {
            if (requirements != null) {
                updateScheduler(scheduler, !requirements.checkRequirements(context), requirements);
            }
        }
    }

    private void updateScheduler(Scheduler currentScheduler, boolean requirementsNotMet, Requirements requirements) {
        String packageName = context.getPackageName();
        // Met requirements cancel any pending job. Unmet ones schedule a job that sends the
        // RESTART action to this package; a failed schedule is only logged.
        if (!requirementsNotMet) {
            currentScheduler.cancel();
        } else if (!currentScheduler.schedule(requirements, packageName,
            "com.google.android.exoplayer.downloadService.action.RESTART")) {
            com.google.android.exoplayer2.util.Log.e("Bitmovin", "Scheduling downloads failed.");
        }
    }

    public final void attachService(DownloadService name) {
        com.google.android.exoplayer2.util.Assertions.checkState(downloadService == null);
        downloadService = name;
    }

    public final void detachService(DownloadService name, boolean stopService) {
        // The caller must pass the same instance it attached, otherwise checkState throws.
        com.google.android.exoplayer2.util.Assertions.checkState(downloadService == name);
        downloadService = null;
        // The pending job is cancelled only when the service is stopping.
        if ((scheduler != null) && stopService) {
            scheduler.cancel();
        }
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int requirementsState) {
        // A state of zero means that no requirement is unmet.
        boolean isMet = requirementsState == 0;
        try {
            if ((downloadService == null) && isMet) {
                Intent intent = DownloadService.getIntent(context, serviceClass,
                    "com.google.android.exoplayer.downloadService.action.INIT");

                context.startService(intent);
            }
        } catch (IllegalStateException ignored) {
            // If starting the service throws IllegalStateException, the method returns here and
            // the scheduler is not updated.
            return;
        }

        // Update the scheduler to run the download service, whether it's running or not.
        if (scheduler != null) {
            Requirements requirements = requirementsWatcher.getRequirements();
            updateScheduler(scheduler, !isMet, requirements);
        }
    }
}
