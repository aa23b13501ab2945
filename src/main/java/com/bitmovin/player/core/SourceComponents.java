/*
 * Bundles the objects that serve one source so they can be passed around as a single value. The
 * constructor stores each argument without checks, and every getter returns the stored reference,
 * so callers share the same instances rather than copies. The class never starts, stops or
 * disposes anything it holds. The two DisposableComponent fields have no getter, so nothing
 * outside can reach them through this class.
 */
package com.bitmovin.player.core;

import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.cast.latency.DurationProvider;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.source.CompositeLoaderFactory;
import com.bitmovin.player.exoplayer.source.MediaSourceLifecycleListener;
import com.bitmovin.player.metadata2.MetadataHolder;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.thumbnail.ThumbnailSource;
import com.bitmovin.player.util.TimeScheduler;

/**
 * The parts of the player that serve one source while it is attached. The cast manager is null when
 * casting is off; the metadata handlers are only held, so they live as long as the source.
 */
public final class SourceComponents {
    private final ExoPlayerWrapper exoPlayer;
    private final StoreRegistry store;
    /**
     * Passed straight through by getCastSourcesManager, so callers must check for null.
     */
    private final CastSourcesManager castSourcesManager;
    private final DurationProvider durationService;
    private final MediaSourceLifecycleListener mediaSourceListener;
    private final ThumbnailSource thumbnailService;
    /**
     * Schedule of MetadataHolder entries for this source, shared by reference with every caller of
     * getMetadataSchedule.
     */
    private final TimeScheduler<MetadataHolder> metadataSchedule;
    /**
     * Through this type only dispose can be called on these two, and nothing in this class calls
     * it.
     */
    private final DisposableComponent emsgMetadataHandler;
    private final DisposableComponent metadataBinding;
    private final CompositeLoaderFactory loaderFactory;
    private final BufferController bufferLevelProvider;

    /**
     * Takes eleven components in a fixed order; the two DisposableComponent arguments can be
     * swapped without a compile error, so callers must keep their order.
     */
    public SourceComponents(ExoPlayerWrapper exoPlayer, StoreRegistry store, CastSourcesManager castSourcesManager,
            DurationProvider durationService, MediaSourceLifecycleListener mediaSourceListener,
            ThumbnailSource thumbnailService, TimeScheduler<MetadataHolder> metadataSchedule,
            DisposableComponent emsgMetadataHandler, DisposableComponent metadataBinding,
            CompositeLoaderFactory loaderFactory, BufferController bufferLevelProvider) {
        this.exoPlayer = exoPlayer;
        this.store = store;
        this.castSourcesManager = castSourcesManager;
        this.durationService = durationService;
        this.mediaSourceListener = mediaSourceListener;
        this.thumbnailService = thumbnailService;
        this.metadataSchedule = metadataSchedule;
        this.emsgMetadataHandler = emsgMetadataHandler;
        this.metadataBinding = metadataBinding;
        this.loaderFactory = loaderFactory;
        this.bufferLevelProvider = bufferLevelProvider;
    }

    public ExoPlayerWrapper getExoPlayer() {
        return exoPlayer;
    }

    public StoreRegistry getStore() {
        return store;
    }

    public CastSourcesManager getCastSourcesManager() {
        return castSourcesManager;
    }

    public DurationProvider getDurationService() {
        return durationService;
    }

    public MediaSourceLifecycleListener getMediaSourceListener() {
        return mediaSourceListener;
    }

    public ThumbnailSource getThumbnailService() {
        return thumbnailService;
    }

    public TimeScheduler<MetadataHolder> getMetadataSchedule() {
        return metadataSchedule;
    }

    public CompositeLoaderFactory getLoaderFactory() {
        return loaderFactory;
    }

    public BufferController getBufferLevelProvider() {
        return bufferLevelProvider;
    }
}
