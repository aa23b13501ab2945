/*
 * Smooth Streaming media source that differs from SsMediaSource in two ways. Each period it
 * creates is a SmoothStreamMediaPeriod, and manifest loads failing with a connection error are
 * retried without counting toward the error limit. The nested Factory turns a MediaItem into this
 * source: it settles the stream keys, picks or builds the manifest parser, applies its default tag
 * and stream keys to a rebuilt item and obtains the DRM session manager. It then calls the
 * constructor with no preloaded manifest. Periods read the source's inherited fields when they are
 * created, so all of them share its chunk source factory, DRM manager and error policy.
 */
package com.bitmovin.player.smoothstreaming;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public final class SmoothStreamingMediaSource extends SsMediaSource
{
    /**
     * Arguments go to SsMediaSource first and are checked afterwards. manifest,
     * manifestDataSourceFactory and manifestParser are not checked here, and the Factory below
     * always passes a null manifest.
     */
    public SmoothStreamingMediaSource(
            MediaItem mediaItem,
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest,
            DataSource.Factory manifestDataSourceFactory,
            ParsingLoadable.Parser<? extends com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest> manifestParser,
            com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory chunkSourceFactory,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            DrmSessionManager drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            long livePresentationDelayMs)
    {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser,
                chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager,
                loadErrorHandlingPolicy, livePresentationDelayMs);

        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        Intrinsics.checkNotNullParameter(chunkSourceFactory, "chunkSourceFactory");
        Intrinsics.checkNotNullParameter(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        Intrinsics.checkNotNullParameter(drmSessionManager, "drmSessionManager");
        Intrinsics.checkNotNullParameter(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
    }

    @Override
    public SmoothStreamMediaPeriod createPeriod(
            MediaSource.MediaPeriodId id,
            Allocator allocator,
            long startPositionUs)
    {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(allocator, "allocator");

        // Each inherited field is read into a local and checked before the period is built, so a
        // missing manifest, factory, DRM manager, policy or error thrower stops creation here.
        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest = this.manifest;
        Intrinsics.checkNotNullExpressionValue(manifest, "manifest");

        com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory chunkSourceFactory = this.chunkSourceFactory;
        Intrinsics.checkNotNullExpressionValue(chunkSourceFactory, "chunkSourceFactory");

        // Left unchecked because a null listener is tolerated downstream;
        // SmoothChunkSourceFactory, for one, attaches it only when it is non-null.
        TransferListener mediaTransferListener = this.mediaTransferListener;

        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        Intrinsics.checkNotNullExpressionValue(compositeSequenceableLoaderFactory,
                "compositeSequenceableLoaderFactory");
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager");

        // Dispatchers are created per MediaPeriodId, so events from this period carry its own id.
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(id);
        Intrinsics.checkNotNullExpressionValue(drmEventDispatcher, "createDrmEventDispatcher(id)");

        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id);
        Intrinsics.checkNotNullExpressionValue(mediaSourceEventDispatcher, "createEventDispatcher(id)");

        com.google.android.exoplayer2.upstream.LoaderErrorThrower manifestLoaderErrorThrower = this.manifestLoaderErrorThrower;
        Intrinsics.checkNotNullExpressionValue(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");

        SmoothStreamMediaPeriod mediaPeriod = new SmoothStreamMediaPeriod(
                manifest,
                chunkSourceFactory,
                mediaTransferListener,
                compositeSequenceableLoaderFactory,
                drmSessionManager,
                drmEventDispatcher,
                loadErrorHandlingPolicy,
                mediaSourceEventDispatcher,
                manifestLoaderErrorThrower,
                allocator
        );
        // The same instance is added to the inherited mediaPeriods collection and then returned.
        mediaPeriods.add(mediaPeriod);
        return mediaPeriod;
    }

    /**
     * Delegates unchanged to SsMediaSource, as does isSingleWindow below.
     */
    @Override
    public Timeline getInitialTimeline()
    {
        return super.getInitialTimeline();
    }

    @Override
    public boolean isSingleWindow()
    {
        return super.isSingleWindow();
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest> loadable,
            long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount)
    {
        Intrinsics.checkNotNullParameter(loadable, "loadable");
        Intrinsics.checkNotNullParameter(error, "error");

        Loader.LoadErrorAction loadErrorAction;

        // Keep retrying without counting the error while the network is missing
        if (ThrowableUtils.hasConnectionError(error)) {
            // Connection errors retry with a zeroed error count, so a spell without network never
            // uses up the manifest retry limit; other errors follow the superclass and its policy.
            loadErrorAction = Loader.RETRY_RESET_ERROR_COUNT;
        }
        else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

        // Fails fast if the superclass returns a null action.
        Intrinsics.checkNotNullExpressionValue(loadErrorAction, "if (ExceptionUtil.isCausedByMissingNetwork(error)) {\n" +
                "        Loader.RETRY_RESET_ERROR_COUNT\n" +
                "    } else {\n" +
                "        super.onLoadError(\n" +
                "            loadable,\n" +
                "            elapsedRealtimeMs,\n" +
                "            loadDurationMs,\n" +
                "            error,\n" +
                "            errorCount\n" +
                "        )\n" +
                "    }");
        return loadErrorAction;
    }

    /**
     * Builds SmoothStreamingMediaSource instances from media items using the settings inherited
     * from SsMediaSource.Factory: stream keys, manifest parser, tag, DRM provider, error policy
     * and live presentation delay.
     */
    public static final class Factory extends SsMediaSource.Factory
    {
        public Factory(com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory chunkSourceFactory,
                DataSource.Factory manifestDataSourceFactory)
        {
            // The chunk source factory is checked only after the superclass constructor has
            // already taken it.
            super(chunkSourceFactory, manifestDataSourceFactory);
            Intrinsics.checkNotNullParameter(chunkSourceFactory, "chunkSourceFactory");
        }

        @Override
        public SsMediaSource createMediaSource(MediaItem mediaItem)
        {
            Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");

            MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
            // An item without playback properties fails here, because everything below needs its
            // stream keys and tag.
            Intrinsics.checkNotNull(playbackProperties);

            Collection playbackStreamKeys = playbackProperties.streamKeys;
            Intrinsics.checkNotNullExpressionValue(playbackStreamKeys, "playbackProperties.streamKeys");
            // The item's own stream keys win, and the factory's keys apply only when the item has
            // none. Example: item keys [] and factory keys [k1] give [k1], while item keys [k2]
            // give [k2] whatever the factory holds.
            List streamKeys = true ^ playbackStreamKeys.isEmpty() ? playbackProperties.streamKeys : this.streamKeys;
            Intrinsics.checkNotNullExpressionValue(streamKeys, "if (playbackProperties.streamKeys.isNotEmpty()) {\n" +
                    "                playbackProperties.streamKeys\n" +
                    "            } else {\n" +
                    "                streamKeys\n" +
                    "            }");

            ParsingLoadable.Parser manifestParser = this.manifestParser;

            ParsingLoadable.Parser resolvedManifestParser;

            // Without a configured parser, use the default one, filtered by the stream keys if any
            if (manifestParser == null) {
                com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser parser =
                        new com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser();
                // With keys, the default parser is wrapped in FilteringManifestParser so the
                // parsed manifest keeps only the keyed streams; with no keys the plain
                // SsManifestParser is used. A parser set on the factory is used as is, without
                // that wrapping.
                resolvedManifestParser = (ParsingLoadable.Parser)((!streamKeys.isEmpty()) ? new com.google.android.exoplayer2.offline.FilteringManifestParser(parser, streamKeys) : parser);
            }
            else {
                resolvedManifestParser = manifestParser;
            }

            MediaItem.Builder mediaItemBuilder = mediaItem.buildUpon();
            // The factory's tag is dropped when the item already has one, so the item's own tag is
            // never overwritten; a null factory tag leaves the item's tag untouched.
            Object tag = this.tag;
            if (playbackProperties.tag != null) {
                tag = null;
            }

            if (tag != null) {
                mediaItemBuilder.setTag(tag);
            }

            // Factory keys are written into the item only when they were the ones chosen above,
            // meaning the item had none and the factory has some. This keeps the rebuilt item in
            // line with the keys used for filtering.
            if (playbackProperties.streamKeys.isEmpty() && !streamKeys.isEmpty()) {
                mediaItemBuilder.setStreamKeys(streamKeys);
            }

            MediaItem updatedMediaItem = mediaItemBuilder.build();
            Intrinsics.checkNotNullExpressionValue(updatedMediaItem, "mediaItem.buildUpon().apply {\n" +
                    "                tag.takeIf { playbackProperties.tag == null }?.let {\n" +
                    "                    setTag(it)\n" +
                    "                }\n" +
                    "                if (playbackProperties.streamKeys.isEmpty() && streamKeys.isNotEmpty()) {\n" +
                    "                    setStreamKeys(streamKeys)\n" +
                    "                }\n" +
                    "            }.build()");

            // Passed on without a null check, unlike the fields below.
            DataSource.Factory manifestDataSourceFactory = this.manifestDataSourceFactory;

            com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory chunkSourceFactory = this.chunkSourceFactory;
            Intrinsics.checkNotNullExpressionValue(chunkSourceFactory, "chunkSourceFactory");

            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            Intrinsics.checkNotNullExpressionValue(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");

            // The manager is looked up for the original mediaItem, not for the rebuilt one.
            DrmSessionManager drmSessionManager = this.drmSessionManagerProvider.get(mediaItem);
            if (drmSessionManager == null) {
                drmSessionManager = drmSessionManagerProvider.get(mediaItem);
            }

            // A provider that still returns null stops creation here.
            Intrinsics.checkNotNull(drmSessionManager);

            LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

            long livePresentationDelayMs = this.livePresentationDelayMs;

            // The null manifest means nothing is preloaded, so the source has to load its manifest
            // through manifestDataSourceFactory and parse it with resolvedManifestParser.
            return new SmoothStreamingMediaSource(
                    updatedMediaItem,
                    null,
                    manifestDataSourceFactory,
                    resolvedManifestParser,
                    chunkSourceFactory,
                    compositeSequenceableLoaderFactory,
                    drmSessionManager,
                    loadErrorHandlingPolicy,
                    livePresentationDelayMs
            );
        }
    }
}
