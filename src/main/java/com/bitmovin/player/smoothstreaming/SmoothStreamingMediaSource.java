package com.bitmovin.player.smoothstreaming;

import c.b.b.b.a2.d0;
import c.b.b.b.a2.e0;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.r;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.f_2;
import com.google.android.exoplayer2.upstream.g0;
import com.google.android.exoplayer2.upstream.i0;
import com.google.android.exoplayer2.upstream.m0;
import com.google.android.exoplayer2.upstream.o;

import e.y.d.m;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * SsMediaSource that creates SmoothStreamMediaPeriod instances and keeps retrying manifest loads
 * without counting connection errors.
 */
public final class SmoothStreamingMediaSource extends SsMediaSource
{
    public SmoothStreamingMediaSource(
            q0 mediaItem,
            com.google.android.exoplayer2.source.smoothstreaming.e.a manifest,
            o.a manifestDataSourceFactory,
            i0.a<? extends com.google.android.exoplayer2.source.smoothstreaming.e.a> manifestParser,
            com.google.android.exoplayer2.source.smoothstreaming.c_2.a chunkSourceFactory,
            r compositeSequenceableLoaderFactory,
            y drmSessionManager,
            f0 loadErrorHandlingPolicy,
            long livePresentationDelayMs)
    {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser,
                chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager,
                loadErrorHandlingPolicy, livePresentationDelayMs);

        m.e(mediaItem, "mediaItem");
        m.e(chunkSourceFactory, "chunkSourceFactory");
        m.e(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        m.e(drmSessionManager, "drmSessionManager");
        m.e(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
    }

    /**
     * Declares the subtype as the return type, so callers receive SmoothStreamMediaPeriod. Each
     * period is also recorded in mediaPeriods before it is returned.
     */
    @Override
    public SmoothStreamMediaPeriod createPeriod(
            e0.a id,
            f_2 allocator,
            long startPositionUs)
    {
        m.e(id, "id");
        m.e(allocator, "allocator");

        com.google.android.exoplayer2.source.smoothstreaming.e.a manifest = this.manifest;
        m.d(manifest, "manifest");

        com.google.android.exoplayer2.source.smoothstreaming.c_2.a chunkSourceFactory = this.chunkSourceFactory;
        m.d(chunkSourceFactory, "chunkSourceFactory");

        // Not checked, since it may be null. SmoothChunkSourceFactory skips a null listener.
        m0 mediaTransferListener = this.mediaTransferListener;

        r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
        m.d(compositeSequenceableLoaderFactory,
                "compositeSequenceableLoaderFactory");
        y drmSessionManager = this.drmSessionManager;
        m.d(drmSessionManager, "drmSessionManager");

        // The dispatchers are created per period id, unlike the source-wide fields read above.
        w.a drmEventDispatcher = createDrmEventDispatcher(id);
        m.d(drmEventDispatcher, "createDrmEventDispatcher(id)");

        f0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        m.d(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

        h0.a mediaSourceEventDispatcher = createEventDispatcher(id);
        m.d(mediaSourceEventDispatcher, "createEventDispatcher(id)");

        com.google.android.exoplayer2.upstream.h0 manifestLoaderErrorThrower = this.manifestLoaderErrorThrower;
        m.d(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");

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
        mediaPeriods.add(mediaPeriod);
        return mediaPeriod;
    }

    @Override
    public n1 getInitialTimeline()
    {
        return d0.a(this);
    }

    @Override
    public boolean isSingleWindow()
    {
        return d0.c(this);
    }

    @Override
    public g0.c_2 onLoadError(i0<com.google.android.exoplayer2.source.smoothstreaming.e.a> loadable,
            long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount)
    {
        m.e(loadable, "loadable");
        m.e(error, "error");

        g0.c_2 loadErrorAction;

        // Keep retrying without counting the error while the network is missing
        if (ThrowableUtils.hasConnectionError(error)) {
            loadErrorAction = g0.b;
        }
        else {
            loadErrorAction = super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

        m.d(loadErrorAction, "if (ExceptionUtil.isCausedByMissingNetwork(error)) {\n" +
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
     * Factory that resolves stream keys, tag, manifest parser and DRM the same way for every item,
     * then builds a SmoothStreamingMediaSource.
     */
    public static final class Factory extends SsMediaSource.Factory
    {
        public Factory(com.google.android.exoplayer2.source.smoothstreaming.c_2.a chunkSourceFactory,
                o.a manifestDataSourceFactory)
        {
            super(chunkSourceFactory, manifestDataSourceFactory);
            m.e(chunkSourceFactory, "chunkSourceFactory");
        }

        @Override
        public SsMediaSource createMediaSource(q0 mediaItem)
        {
            m.e(mediaItem, "mediaItem");

            // A null value fails at the first access of its stream keys below.
            q0.e_2 playbackProperties = mediaItem.b;
            m.c(playbackProperties);

            Collection playbackStreamKeys = playbackProperties.d;
            m.d(playbackStreamKeys, "playbackProperties.streamKeys");
            // The item's own stream keys take precedence, and the factory's keys are used only
            // when the item has none. Example: item keys empty and factory keys [k1, k2] gives
            // [k1, k2]. Item keys [k3] gives [k3].
            List streamKeys = true ^ playbackStreamKeys.isEmpty() ? playbackProperties.d : this.streamKeys;
            m.d(streamKeys, "if (playbackProperties.streamKeys.isNotEmpty()) {\n" +
                    "                playbackProperties.streamKeys\n" +
                    "            } else {\n" +
                    "                streamKeys\n" +
                    "            }");

            i0.a manifestParser = this.manifestParser;

            i0.a resolvedManifestParser;

            // Without a configured parser, use the default one, filtered by the stream keys if any
            if (manifestParser == null) {
                com.google.android.exoplayer2.source.smoothstreaming.e.b_2 parser =
                        new com.google.android.exoplayer2.source.smoothstreaming.e.b_2();
                // When keys exist, the default parser is wrapped together with them. An empty key
                // list uses the plain parser.
                resolvedManifestParser = (i0.a)((!streamKeys.isEmpty()) ? new c.b.b.b.z1.f0(parser, streamKeys) : parser);
            }
            else {
                resolvedManifestParser = manifestParser;
            }

            q0.b_2 mediaItemBuilder = mediaItem.a();
            // The factory tag is applied only when the item has no tag of its own.
            Object tag = this.tag;
            if (playbackProperties.h != null) {
                tag = null;
            }

            if (tag != null) {
                mediaItemBuilder.h(tag);
            }

            // Keys are written into the item only when they came from the factory. This way the
            // built item carries the keys that were actually used.
            if (playbackProperties.d.isEmpty() && !streamKeys.isEmpty()) {
                mediaItemBuilder.f(streamKeys);
            }

            q0 updatedMediaItem = mediaItemBuilder.a();
            m.d(updatedMediaItem, "mediaItem.buildUpon().apply {\n" +
                    "                tag.takeIf { playbackProperties.tag == null }?.let {\n" +
                    "                    setTag(it)\n" +
                    "                }\n" +
                    "                if (playbackProperties.streamKeys.isEmpty() && streamKeys.isNotEmpty()) {\n" +
                    "                    setStreamKeys(streamKeys)\n" +
                    "                }\n" +
                    "            }.build()");

            o.a manifestDataSourceFactory = this.manifestDataSourceFactory;

            com.google.android.exoplayer2.source.smoothstreaming.c_2.a chunkSourceFactory = this.chunkSourceFactory;
            m.d(chunkSourceFactory, "chunkSourceFactory");

            r compositeSequenceableLoaderFactory = this.compositeSequenceableLoaderFactory;
            m.d(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");

            y drmSessionManager = this.drmSessionManager;
            // With no configured manager, one is derived from the incoming mediaItem rather than
            // from updatedMediaItem.
            if (drmSessionManager == null) {
                drmSessionManager = mediaSourceDrmHelper.a(mediaItem);
            }

            m.c(drmSessionManager);

            f0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
            m.d(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

            long livePresentationDelayMs = this.livePresentationDelayMs;

            // No preloaded manifest is passed. The source receives only the manifest data source
            // factory and the resolved parser.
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
