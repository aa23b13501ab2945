/*
 * Tracks the downloads of one offline content item in a shared download manager and turns that
 * manager's events into calls on a single OfflineContentListener. The constructor wraps a
 * cache-backed data source into a DownloadHelper that a subclass builds. It then registers state,
 * download and progress listeners, starts a handler thread and posts the helper's preparation to
 * that thread. After a successful prepare, stored track states go to the subclass, and each stored
 * download is replayed through the change handler, which applies only downloads whose URI matches
 * the source or the WebVTT thumbnail track. Event handlers hold the read lock and release holds
 * the write lock, so no handler runs while release unregisters listeners and quits the threads.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.OfflineErrorCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.offline.options.OfflineOptionEntry;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.preprocess.ContextualDataSourceFactory;
import com.bitmovin.player.offline.download2.BitmovinDownloadManager;
import com.bitmovin.player.offline.download2.OfflineStateListener;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.options.ThumbnailEntry;
import com.bitmovin.player.offline.options.ThumbnailOptionEntry;
import com.bitmovin.player.offline.persistence.ThumbStreamKey;
import com.bitmovin.player.offline.persistence.TrackState;
import com.bitmovin.player.offline.persistence.TrackStateStore;
import com.bitmovin.player.offline.persistence.TrackStateStoreKt;
import com.bitmovin.player.util.MimeType;
import com.bitmovin.player.util.ParcelUtil;
import com.bitmovin.player.util.UriUtil;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractOfflineDownloader implements OfflineContentSession {
    private final OfflineContent offlineContent;
    private final String downloadType;
    private final DataSource.Factory upstreamFactory;
    private final DataSource.Factory cacheDataSourceFactory;
    private final Uri sourceUri;
    private final DownloadHelper downloadHelper;
    /**
     * Read once preparation succeeds; its entries are handed to onTrackStatesLoaded.
     */
    private final TrackStateStore trackStateFile;
    /**
     * Every event handler takes the read lock and checks released; release takes the write lock,
     * so a handler either finishes before release starts or sees released set and returns.
     */
    private final ReentrantReadWriteLock stateLock;
    /**
     * Starts as NotDownloaded and is changed only by updateTrackState, updateState and
     * hasStateChanged; createThumbnailOption reports its current value.
     */
    protected OfflineOptionEntryState offlineOptionState;
    private final BitmovinDownloadManager downloadManager;
    private final DownloadProgressTracker progressTracker;
    private final HandlerThread trackStateThread;
    private final Handler handler;
    private final OfflineStateListener offlineStateListener;
    private final DownloadManager.Listener downloadListener;
    private final Function1<Float, Unit> progressListener;
    private final DownloadHelper.Callback prepareCallback;

    private boolean released;
    /**
     * Set by handlePrepareError; handlePrepared stops before marking itself prepared when this is
     * set.
     */
    private boolean failed;
    /**
     * Lets notifySuspended and notifyResumed each fire once per transition, even when the state
     * listener repeats an event.
     */
    private boolean suspended;
    private OfflineContentListener listener;
    /**
     * Set to true only at the end of a successful handlePrepared and read through getScope, so
     * handleInitialized can tell whether preparation has already finished.
     */
    private boolean prepared2;

    public AbstractOfflineDownloader(OfflineContent offlineContent, String userAgent, Context context, String downloadType) throws IOException {
        super();

        this.offlineContent = offlineContent;
        this.downloadType = downloadType;
        this.upstreamFactory = new ContextualDataSourceFactory(context, userAgent, null);

        // Reads through a cache stored in this content's data file and uses the network factory to
        // fill it, so the helper's requests can be served from cached data.
        this.cacheDataSourceFactory = new CacheDataSourceFactory(DownloadCacheProvider.INSTANCE.getCache(OfflineContentFilesKt.getDataFile(offlineContent)), this.upstreamFactory);

        Uri uri = UriUtil.parseUri(this.offlineContent.getSourceConfig().getUrl());

        this.sourceUri = uri;
        // The cache-backed factory is what the subclass receives, even though that parameter is
        // named upstreamFactory.
        this.downloadHelper = this.createDownloadHelper(this.cacheDataSourceFactory, context);

        this.trackStateFile = TrackStateStoreKt.createTrackStateStore(OfflineContentFilesKt.getContentDataFile(offlineContent));
        this.stateLock = new ReentrantReadWriteLock();

        this.offlineOptionState = OfflineOptionEntryState.NotDownloaded;

        this.downloadManager = OfflineDownloadCoordinator.INSTANCE.getDownloadManager(offlineContent, context, userAgent);
        this.progressTracker = DownloadProgressUtils.createProgressTracker(this.downloadManager, 1000L);

        this.trackStateThread = new HandlerThread("trackStateIOHandler");

        this.offlineStateListener = new OfflineStateListener() {
            @Override
            public void onSuspended() {
                notifySuspended();
            }
            @Override
            public void onResumable() {
                notifyResumed();
            }
        };
        this.downloadListener = new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception exception) {
                AbstractOfflineDownloader.this.handleDownloadChanged(download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
                AbstractOfflineDownloader.this.handleDownloadRemoved(download);
            }

            @Override
            public void onInitialized(DownloadManager downloadManager) {
                AbstractOfflineDownloader.this.handleInitialized();
            }
        };
        this.progressListener = new ProgressListener();
        this.prepareCallback = new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                AbstractOfflineDownloader.this.handlePrepared();
            }
            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                AbstractOfflineDownloader.this.handlePrepareError();
            }
        };

        // The thread must be running before createHandler runs, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        trackStateThread.start();

        this.handler = OfflineDownloadHelpers.createHandler(trackStateThread);

        this.downloadManager.addOfflineStateListener(this.offlineStateListener);
        this.downloadManager.addListener(this.downloadListener);
        this.progressTracker.setProgressListener(this.progressListener);
        
        final AbstractOfflineDownloader this_ = this;
        // Preparation runs on the handler thread, not the caller's. It starts only after the
        // listeners above are registered, so its result cannot arrive before they exist.
        this.handler.post(() -> this_.getDependencyCreator(this_));

        // This is called from the constructor, so a subclass override runs before the subclass's
        // own field initializers have run.
        this.startTracking();
    }

    /**
     * Prefixes a sub-id with the content path, so ids from different contents stay distinct;
     * "thumb" becomes the content path followed by "thumb".
     */
    private String getId2(String thumb) { return OfflineDownloadHelpers.getPrefixedId(thumb, this.offlineContent); }
    /**
     * Starts the helper's preparation. Its result arrives through prepareCallback, which goes to
     * handlePrepared on success and to handlePrepareError on failure.
     */
    private static final void getDependencyCreator(AbstractOfflineDownloader this_) {
        DownloadHelper preparedHelper = this_.getPreparedHelper();
        DownloadHelper.Callback callback = this_.prepareCallback;
        preparedHelper.prepare(callback);
    }
    /**
     * These static methods are entry points that call the matching private handler on the given
     * instance, so they take the same locking and released checks.
     */
    public static final void forwardDownloadChanged(AbstractOfflineDownloader abstractOfflineDownloader, Download download) {
        abstractOfflineDownloader.handleDownloadChanged(download);
    }
    public static final void forwardDownloadRemoved(AbstractOfflineDownloader abstractOfflineDownloader, Download download) {
        abstractOfflineDownloader.handleDownloadRemoved(download);
    }
    public static final void forwardPrepared(AbstractOfflineDownloader abstractOfflineDownloader) {
        abstractOfflineDownloader.handlePrepared();
    }
    public static final void forwardInitialized(AbstractOfflineDownloader abstractOfflineDownloader) {
        abstractOfflineDownloader.handleInitialized();
    }
    public static final void forwardPrepareError(AbstractOfflineDownloader abstractOfflineDownloader) {
        abstractOfflineDownloader.handlePrepareError();
    }

    /**
     * Subclasses build a helper for their stream format. The factory passed in is the cache-backed
     * one, not the raw network factory.
     */
    protected abstract DownloadHelper createDownloadHelper(DataSource.Factory upstreamFactory, Context context);

    /** 이 콘텐츠의 소스 또는 썸네일 트랙에 해당하는 다운로드만 처리한다. */
    private void handleDownloadChanged(Download download) {
        ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();

        try {
            // Events can still arrive after release; this check under the read lock makes them do
            // nothing.
            if (this.isReleased()) { return; }

            // A download matches when its request URI equals the source URI. It also matches when
            // its MIME type is WebVTT, a thumbnail track is configured, and the track URL equals
            // the request URI's string form.
            if(Intrinsics.areEqual(download.request.uri, this.getUri())
                    || (Intrinsics.areEqual(download.request.mimeType, MimeType.TextMimeType.WebVtt.getMimeType()) && this.getOfflineContent().getSourceConfig().getThumbnailTrack() != null && MediaUtils.equalsNullSafe(this.getOfflineContent().getSourceConfig().getThumbnailTrack().getUrl(), download.request.uri.toString()))) {
                this.applyDownloadChange(download);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * First reports a failure, then adds downloads that are queued, downloading or removing to the
     * tracker by request id. The tracker then runs only while it still has active downloads.
     */
    protected void applyDownloadChange(Download download) {
        switch (download.state) {
            case Download.STATE_FAILED:
                // 실패 사유 1001 은 저장 공간 부족을 뜻한다.
                if (download.failureReason == 1001) {
                    this.notifyError(OfflineErrorCode.InsufficientStorage, new String[0]);
                    break;
                }
                this.notifyError(OfflineErrorCode.DownloadFailed, new String[0]);
                break;
        }
        // Only these three states add the id, and they add it on every such event. A completed or
        // failed download is never added here.
        switch(download.state) {
            case Download.STATE_QUEUED:
            case Download.STATE_DOWNLOADING:
            case Download.STATE_REMOVING:
                this.getProgressTracker().addTask(download.request.id);
        }
        // When the last active download ends, the tracker stops and takes one final reading, so a
        // completion can still produce a last progress value.
        if (this.getProgressTracker().hasActiveDownloads()) {
            this.getProgressTracker().start();
        } else {
            this.getProgressTracker().stop();
            this.getProgressTracker().updateProgress();
        }
    }
    private void handleDownloadRemoved(Download download) {
        ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();

        try {
            if (this.isReleased() == true) { return; }
            // This is the negation of the match in handleDownloadChanged, so a removed download is
            // passed to cancelDownload only when it belongs to this content.
            if (!Intrinsics.areEqual(download.request.uri, this.getUri())
                    && (!Intrinsics.areEqual(download.request.mimeType, MimeType.TextMimeType.WebVtt.getMimeType()) || this.getOfflineContent().getSourceConfig().getThumbnailTrack() == null || !MediaUtils.equalsNullSafe(this.getOfflineContent().getSourceConfig().getThumbnailTrack().getUrl(), download.request.uri.toString()))) { return; } else { this.cancelDownload(download); }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the download's id and stops the tracker once none remain. Unlike
     * applyDownloadChange, it takes no final progress reading after stopping.
     */
    protected void cancelDownload(Download download) {
        this.getProgressTracker().removeTask(download.request.id);
        if (this.getProgressTracker().hasActiveDownloads() == true) {
        } else {
            this.getProgressTracker().stop();
        }
    }

    /**
     * Runs the subclass hook, then loads track states, then replays stored downloads. Track states
     * go first so the subclass has them before the replayed download events arrive.
     */
    private void handlePrepared() {
        AbstractOfflineDownloader abstractOfflineDownloader = this;
        ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();

        try {
            if (isReleased()) {
            } else {
                onBeforeLoad();
                loadTrackStates();
                loadDownloads();
                // loadDownloads can fail preparation through handlePrepareError on an IOException.
                // A track-state read error only reports FileAccessDenied and does not stop this
                // sequence.
                if (abstractOfflineDownloader.failed) { return; }
                prepared2 = true;
                abstractOfflineDownloader.failed = false;
                // The manager may initialize before or after preparation ends. Here the progress
                // check is posted if the manager is already initialized; otherwise
                // handleInitialized posts it later, once it sees prepared2.
                if (!abstractOfflineDownloader.downloadManager.isInitialized()) { return; } else { abstractOfflineDownloader.postProgressCheck(); }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Hook that runs under the read lock just before track states load; it does nothing by
     * default.
     */
    protected void onBeforeLoad() {}

    private void handlePrepareError() {
        AbstractOfflineDownloader abstractOfflineDownloader = this;
        ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();

        try {
            if (abstractOfflineDownloader.isReleased() == true) { return; }
            // Clearing prepared2 keeps handleInitialized from posting a progress check for a
            // helper whose preparation failed.
            abstractOfflineDownloader.prepared2 = false;
            abstractOfflineDownloader.failed = true;
            abstractOfflineDownloader.notifyError(SourceErrorCode.General);
        } finally {
            lock.unlock();
        }
    }

    /** 저장된 모든 다운로드를 다운로드 리스너에 다시 전달한다. */
    private void loadDownloads() {
        // Runs inside handlePrepared's read lock. Each replayed event re-enters
        // handleDownloadChanged, which takes the read lock again on the same thread, and a
        // reentrant read lock allows that. An IOException is printed and fails the preparation; the replay
        // can stop partway through.
        try {
            // Reads every download in the shared manager's index, not just this content's; the
            // listener's URI match filters them.
            DownloadCursor cursor = this.downloadManager.getDownloadIndex().getDownloads();
            Throwable cause = null;

            try {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadManager.Listener listener = this.downloadListener;
                        BitmovinDownloadManager downloadManager = this.downloadManager;
                        Download download = cursor.getDownload();

                        // A replayed event carries no exception, as if the manager had just
                        // reported the download's current state.
                        listener.onDownloadChanged(downloadManager, download, (Exception) null);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable ex) {
                cause = ex;
                throw ex;
            } finally {
                // The cursor is closed in every case. If the body threw, the close passes along
                // that cause.
                CloseableKt.closeFinally(cursor, cause);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            this.handlePrepareError();
        }
    }

    private void loadTrackStates() {
        TrackState[] trackStates;

        try {
            // Passes a copy of the shared extractor factories array, so the store cannot change
            // the shared array.
            trackStates = trackStateFile.read(Arrays.copyOf(DownloaderFactory.extractorFactories, DownloaderFactory.extractorFactories.length));
        } catch (IOException error) {
            // On a read error the path of the failing file goes with the error, and
            // onTrackStatesLoaded is not called.
            notifyError(OfflineErrorCode.FileAccessDenied, trackStateFile.getFile().getAbsolutePath());
            return;
        }

        onTrackStatesLoaded(trackStates);
    }

    protected abstract void onTrackStatesLoaded(TrackState[] trackStates);

    /**
     * The check runs on the handler thread and reads progress only if it is above zero. Content
     * with no progress yet gets no progress callback from it.
     */
    private void postProgressCheck() {
        AbstractOfflineDownloader abstractOfflineDownloader = this;
        abstractOfflineDownloader.handler.post(() -> {
            if (abstractOfflineDownloader.getProgressTracker().getProgress() > 0.0d) { abstractOfflineDownloader.pollProgress(); }
        });
    }

    private void handleInitialized() {
        AbstractOfflineDownloader abstractOfflineDownloader = this;
        ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();

        try {
            if (abstractOfflineDownloader.isReleased() == true) { return; }

            // getScope returns prepared2, so this posts the check only when preparation has
            // already finished. It pairs with the isInitialized branch in handlePrepared.
            if (abstractOfflineDownloader.getScope() == true) { abstractOfflineDownloader.postProgressCheck(); return; } else { return; }
        } finally {
            lock.unlock();
        }
    }

    protected abstract void startTracking();
    /**
     * Applies only to thumbnail keys. The stored version number is read as a download state code,
     * so a stored STATE_COMPLETED yields Downloaded; it returns false and changes nothing for
     * other keys.
     */
    protected final boolean updateTrackState(TrackState trackState) {
        if (!(trackState.getKey() instanceof ThumbStreamKey)) { return false; } else { this.offlineOptionState = OfflineDownloadHelpers.stateFromCode(trackState.getVersion()); return true; }
    }
    /**
     * Returns whether the state moved. For example, Failed followed by a QUEUED download stays
     * Failed (see nextState), so this returns false.
     */
    protected final boolean updateState(Download download) {
        OfflineOptionEntryState oldState = this.offlineOptionState;
        this.offlineOptionState = OfflineDownloadHelpers.nextState(oldState, download.state);

        if (oldState != this.offlineOptionState) { return true; } else { return false; }
    }
    /**
     * Resets the state to NotDownloaded and reports whether it held something else before the
     * reset.
     */
    protected final boolean hasStateChanged() {
        OfflineOptionEntryState previousState = this.offlineOptionState;
        this.offlineOptionState = OfflineOptionEntryState.NotDownloaded;
        if (previousState != this.offlineOptionState) { return true; } else { return false; }
    }
    protected final String getStreamId(StreamKey key) {
        return this.getId2(OfflineDownloadHelpers.toStreamKeyString(key));
    }

    @Override
    public List<DownloadRequest> getStreamSets(OfflineContentOptions offlineContentOptions) {
        Track thumbnailTrack = this.offlineContent.getSourceConfig().getThumbnailTrack();
        OfflineOptionEntry thumbnailEntry = offlineContentOptions.getThumbnailOption();

        if (thumbnailEntry == null || thumbnailTrack == null) {
            return CollectionsKt.emptyList();
        }

        ParcelUtil util = ParcelUtil.INSTANCE;
        byte[] actionData = ParcelUtil.marshall(this.offlineContent);

        OfflineOptionEntryAction action = thumbnailEntry.getAction();
        if (action == null) { List<DownloadRequest> req = CollectionsKt.emptyList(); return req; }
        DownloadRequest request;

        if (action != OfflineOptionEntryAction.Download) {
            return CollectionsKt.emptyList();
        }
        request = new DownloadRequest.Builder(this.getId2("thumb"), Uri.parse(thumbnailTrack.getUrl()))
            .setMimeType(MimeType.TextMimeType.WebVtt.getMimeType()).setData(actionData).build();

        List<DownloadRequest> res = CollectionsKt.listOf(request);
        return res;
    }

    /**
     * Parsed once from the source config URL in the constructor; download request URIs are
     * compared against it to tell which events belong to this content.
     */
    public final Uri getUri() { return this.sourceUri; }

    /**
     * MIME type of the content, used for its download requests.
     */
    protected final String getDownloadType() { return this.downloadType; }

    public final String getHandlerThread() { return this.downloadType; }

    @Override
    public boolean getScope() { return this.prepared2; }
    @Override
    public boolean isPrepared() { return this.failed; }

    @Override
    public List<String> getTrackIds(OfflineContentOptions offlineContentOptions) {
        ThumbnailTrack thumbnailTrack = this.offlineContent.getSourceConfig().getThumbnailTrack();
        OfflineOptionEntry thumbnailEntry = offlineContentOptions.getThumbnailOption();

        if (thumbnailEntry != null && thumbnailTrack != null) {
            OfflineOptionEntryAction action = thumbnailEntry.getAction();
            if (action == null) { List<String> res = CollectionsKt.emptyList(); return res; }
            List<String> res2;

            if (action != OfflineOptionEntryAction.Delete) {
                return CollectionsKt.emptyList();
            }
            res2 = CollectionsKt.listOf("thumb");
            return res2;
        }
        return CollectionsKt.emptyList();
    }

    protected final DownloadHelper getPreparedHelper() { return this.downloadHelper; }

    @Override
    public void release() {
        ReentrantReadWriteLock stateLock = this.stateLock;
        ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();
        // 쓰기 잠금을 얻기 위해 현재 스레드의 읽기 잠금을 모두 풀고, 끝나면 다시 잡는다.
        int readHoldCount = stateLock.getWriteHoldCount() == 0 ? stateLock.getReadHoldCount() : 0;

        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }

        ReentrantReadWriteLock.WriteLock writeLock = stateLock.writeLock();
        writeLock.lock();

        try {
            // A second call finds released already set and does nothing, so release can run more
            // than once.
            if (this.isReleased()) {
            } else {
                this.setReleased(true);
                // The listener is cleared first, so no callback reaches it once release has begun.
                this.listener = null;
                this.downloadManager.removeListener(this.downloadListener);
                this.downloadManager.removeOfflineStateListener(this.offlineStateListener);
                DownloadProgressTracker tracker = this.getProgressTracker();
                tracker.setProgressListener(null);
                tracker.reset();
                tracker.quitThread();
                // Pending posts, such as a queued progress check, are dropped before the thread
                // quits.
                this.handler.removeCallbacksAndMessages(null);
                this.trackStateThread.quit();
            }
        } finally {
            // Read holds are taken back before the write lock is unlocked. ReentrantReadWriteLock
            // allows that downgrade, and the calling handler gets back the read holds it expects
            // to unlock.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }

            writeLock.unlock();
        }
    }

    protected final OfflineContent getOfflineContent() {
        return this.offlineContent;
    }

    public final boolean isReleased() {
        return this.released;
    }

    protected final void setReleased(boolean flag) {
        this.released = flag;
    }

    protected final void notifyCompleted() {
        // The listener is read once into a local, so the null check and the call use the same
        // reference even if release clears the field in between.
        OfflineContentListener listener = this.listener;
        if (listener != null) {
            listener.onStarted();
        }
    }

    protected final void notifyPaused() {
        OfflineContentListener listener = this.listener;
        if (listener != null) {
            listener.onStopped();
        }
    }
    protected final void notifyResumed() {
        // Does nothing unless a suspension was reported before, so each resume matches an earlier
        // suspend.
        if (!this.suspended) {
            return;
        }
        this.suspended = false;

        OfflineContentListener listener = this.listener;
        if (listener != null) {
            listener.onCompleted();
        }
    }
    protected final void notifySuspended() {
        if (this.suspended) {
            return;
        }
        this.suspended = true;

        OfflineContentListener listener = this.listener;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    protected final void notifyProgress(float progress) {
        OfflineContentListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected final void notifyError(ErrorCode errorCode, String... name) {
        OfflineContentListener listener = this.listener;
        if (listener != null) {
            // The varargs array is copied before it is handed to the listener.
            listener.onError(errorCode, Arrays.copyOf(name, name.length));
        }
    }

    public final ThumbnailEntry createThumbnailOption() {
        Track track = this.offlineContent.getSourceConfig().getThumbnailTrack();

        if (track == null) {
            return null;
        } else {
            // The entry carries the current offlineOptionState; it is null when no thumbnail track
            // is configured.
            return new ThumbnailOptionEntry(track.getId(), null, this.offlineOptionState, 2, null);
        }
    }

    @Override
    public void addListener(OfflineContentListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and release clears it.
        this.listener = listener;
    }

    public void pollProgress() {
        this.progressTracker.updateProgress();
    }

    protected final DownloadProgressTracker getProgressTracker() { return this.progressTracker; }

    /** 진행률을 전달하고, 100 에 이르면 완료를 알린 뒤 추적기를 초기화한다. */
    private final class ProgressListener extends Lambda<Unit> implements Function1<Float, Unit> {
        ProgressListener() {
            super(1);
        }

        public final void onProgress(float it) {
            AbstractOfflineDownloader.this.notifyProgress(it);
            // Progress is on a 0 to 100 scale. For example, 99.5 only reports progress, while 100
            // reports progress, then completion, then resets the tracker for the next run.
            if (it >= 100.0f) {
                AbstractOfflineDownloader.this.notifyCompleted();
                AbstractOfflineDownloader.this.getProgressTracker().reset();
            }
        }

        @Override
        public Unit invoke(Float o1) {
            // The boxed Float argument is unboxed here, so this needs a non-null value.
            onProgress(((Number) o1).floatValue());
            return Unit.INSTANCE;
        }
    }
}
