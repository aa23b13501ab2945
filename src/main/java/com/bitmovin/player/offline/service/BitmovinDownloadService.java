/*
 * Download service that shows a combined progress notification, plus a notification per track when
 * that track fails or when every track of its content is downloaded. It keeps two pieces of shared
 * state. A list of active downloads is merged on each foreground refresh and pruned once a
 * download leaves the suspended or downloading phase. A per-content map holds each track's latest
 * state. Access to the list is synchronized on the service; only onTaskStateChanged touches the
 * map. Scheduling uses the platform scheduler from API 21, and requirements come from the offline
 * configuration.
 */
package com.bitmovin.player.offline.service;

import android.app.Notification;
import android.os.HandlerThread;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.gson.JsonParseException;

import com.bitmovin.player.R;
import com.bitmovin.player.api.offline.OfflineConfigProvider;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.DownloadNotifications;
import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BitmovinDownloadService extends BitmovinBaseDownloadService {
    /**
     * Built from flag value 1; getRequirements below returns the configured requirements instead.
     */
    public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(1);

    /**
     * Latest state per track identifier for each content, used to tell when every track of that
     * content is downloaded; a content's entry is dropped once that happens.
     */
    private Map<OfflineContent, Map<String, OfflineOptionEntryState>> stateByContent = new HashMap<>();
    /**
     * Downloads shown in the foreground notification, guarded by the service's monitor.
     */
    private final List<BitmovinDownloadState> states = new ArrayList<>();

    public BitmovinDownloadService() {
        // The channel id "bitmovin_offline" is the same one later passed to every notification
        // builder.
        super(
                1,
                1000L,
                "bitmovin_offline",
                R.string.offline_channel_name,
                0,
                new HandlerThread("bitmovin-io-handler-thread"),
                new DrmUpdateHandler());
    }

    /**
     * Removes at most one entry, the first one DownloadStateComparator treats as the same
     * download.
     */
    private synchronized void removeState(BitmovinDownloadState state) {
        Iterator<BitmovinDownloadState> iterator = states.iterator();

        while (iterator.hasNext()) {
            if (DownloadStateComparator.isSameDownload(iterator.next(), state)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Folds new states into the list: a state for a download already present replaces that entry
     * in place, other states are appended, and failed states are skipped. For example, current [A]
     * with new [A' for the same download, B failed, C] becomes [A', C].
     */
    private static void mergeStates(List<BitmovinDownloadState> current, BitmovinDownloadState[] newStates) {
        for (BitmovinDownloadState newState : newStates) {
            if (newState.getState() == OfflineOptionEntryState.Failed)
                continue;

            boolean replaced = false;

            for (int index = 0; index < current.size(); index++) {
                if (!DownloadStateComparator.isSameDownload(current.get(index), newState))
                    continue;

                current.set(index, newState);
                replaced = true;

                break;
            }

            if (!replaced)
                current.add(newState);
        }
    }

    /**
     * Returns true only when every recorded state is Downloaded; an empty map also counts as
     * finished.
     */
    protected static boolean allTasksFinished(Map<String, OfflineOptionEntryState> stateByTrackIdentifierKey) {
        for (OfflineOptionEntryState state : stateByTrackIdentifierKey.values()) {
            if (state != OfflineOptionEntryState.Downloaded)
                return false;
        }
        return true;
    }

    @Override
    public Scheduler getScheduler() {
        // Below API 21 no scheduler is provided.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    protected Notification getForegroundNotification(BitmovinDownloadState[] downloadStates) {
        // The merge and snapshot run under the monitor so removeState cannot interleave; the
        // notification is then built from the copied array outside the lock.
        synchronized (this) {
            mergeStates(states, downloadStates);
            downloadStates = states.toArray(new BitmovinDownloadState[]{});
        }

        return DownloadNotifications.createDownloadNotification(this,
                R.drawable.exo_controls_play, "bitmovin_offline", null, null, downloadStates, getCompletedTaskCount());
    }

    @Override
    public Requirements getRequirements() {
        // Reads the requirements from the global offline configuration each time it is called.
        return OfflineConfigProvider.getOfflineConfig().getRequirements();
    }

    @Override
    protected void onTaskStateChanged(BitmovinDownloadState state) {
        // Any state other than Suspended or Downloading drops the download from the foreground
        // list, so it stops showing as progress.
        if (state.getState() != OfflineOptionEntryState.Suspended && state.getState() != OfflineOptionEntryState.Downloading) {
            removeState(state);
        }

        // Deleting tasks get no per-track notification and leave the content map untouched.
        if (state.getState() == OfflineOptionEntryState.Deleting) {
            return;
        }

        OfflineContent offlineContent = null;
        String title = null;
        Map<String, OfflineOptionEntryState> stateByTrackIdentifierKey;

        try {
            offlineContent = state.getOfflineContent();
            title = offlineContent.getSourceConfig().getTitle();
            stateByTrackIdentifierKey = stateByContent.get(offlineContent);
            if (stateByTrackIdentifierKey == null) {
                stateByTrackIdentifierKey = new HashMap<>();
                stateByContent.put(offlineContent, stateByTrackIdentifierKey);
            }
            // Records this track's latest state under its content, creating the content's map the
            // first time that content is seen.
            stateByTrackIdentifierKey.put(state.getTrackIdentifier(), state.getState());
        }
        catch (JsonParseException e) {
            // The content could not be resolved; continue with an empty track state map.
            stateByTrackIdentifierKey = new HashMap<>();
        }

        // The notification id is derived from the track identifier's hash plus 2, so a later state
        // of the same track replaces its earlier notification. The value stays null unless one of
        // the branches below sets it.
        Notification notification = null;

        // A failure takes priority and shows the alternate notification, even if other tracks of
        // the content are done.
        if (state.getState() == OfflineOptionEntryState.Failed) {
            notification = DownloadNotifications.createAlternateNotification(this, R.drawable.exo_controls_play,
                    "bitmovin_offline", null, title);
        } else if (allTasksFinished(stateByTrackIdentifierKey)) {
            // offlineContent is null only when getOfflineContent threw before the assignment.
            if (offlineContent != null)
                stateByContent.remove(offlineContent);
            notification = DownloadNotifications.createNotification(this, R.drawable.exo_controls_play,
                    "bitmovin_offline", null, title);
        }

        // Post the state change notification, or cancel it when there is none.
        NotificationUtil.setNotification(this, state.getTrackIdentifier().hashCode() + 2, notification);
    }

    /**
     * These listener overrides only delegate to the base service.
     */
    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        super.onDownloadsPausedChanged(downloadManager, downloadsPaused);
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
    }
}
