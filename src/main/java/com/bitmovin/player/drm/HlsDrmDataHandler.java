/*
 * Watches the player for timeline changes and, while started, scans the current HLS media playlist
 * for Widevine scheme data. For each entry not seen before, it emits a SourceEvent.DrmDataParsed
 * carrying a PSSH-box DrmData. Seen entries build up in initDataList, which is cleared when a
 * SourceEvent.Unloaded arrives, so the next source reports its data again. start registers the
 * player listener and the Unloaded handler, and stop removes both.
 */
package com.bitmovin.player.drm;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.PlaybackParameters;

import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.event.SourceEvent.Unloaded;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class HlsDrmDataHandler extends AbstractStartable implements DrmDataHandler {
    private final ExoPlayerWrapper player;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    /**
     * Holds the scheme data already emitted for the current source. It prevents re-emitting the
     * same entry on every timeline change and is emptied on unload.
     */
    private final List<DrmInitData.SchemeData> initDataList;
    private final Player.EventListener listener;

    public HlsDrmDataHandler(ExoPlayerWrapper exoPlayer, TypedEventEmitter<Event, PrivateEvent> eventEmitter) {
        super();
        Intrinsics.checkNotNullParameter(exoPlayer, "exoPlayer");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        this.player = exoPlayer;
        this.eventEmitter = eventEmitter;
        this.initDataList = new ArrayList();
        // The listener is created once and kept in a field so that stop removes the same instance
        // that start added. Every callback is empty except the two-argument onTimelineChanged.
        this.listener = new Player.EventListener() {
            public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            @Deprecated
            public void onSeekProcessed() {
            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Intrinsics.checkNotNullParameter(timeline, "timeline");
                // Events that arrive while the handler is not started are ignored, so nothing is
                // collected or emitted outside the start/stop window.
                if (!HlsDrmDataHandler.this.isStarted()) {
                    return;
                }
                Object manifest = HlsDrmDataHandler.this.player.getManifest();
                HlsManifest hlsManifest = null;
                // A null manifest or one of another type fails the instanceof check, leaving
                // hlsManifest null and skipping collection.
                if (manifest instanceof HlsManifest) {
                    hlsManifest = (HlsManifest) manifest;
                }
                if (hlsManifest != null) {
                    HlsDrmDataHandler.this.handleManifest(hlsManifest);
                }
            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }
        };
    }

    /**
     * Any unload empties the seen list, whatever the event holds. As a result, the next source's
     * scheme data counts as new and is emitted again.
     */
    private final void clearInitData(Unloaded unloaded) {
        this.initDataList.clear();
    }

    private final void handleManifest(HlsManifest manifest) {
        collectDrmInitData(manifest);
    }

    /**
     * Collects Widevine-matching scheme data from every segment, removes duplicates, and emits
     * only entries missing from initDataList. For example, with segments carrying A, A and B while
     * initDataList already holds A, one event is emitted (for B) and initDataList becomes A, B.
     */
    private final void collectDrmInitData(HlsManifest manifest) {
        // segments of the media playlist
        Iterator it = manifest.mediaPlaylist.segments.iterator();
        ArrayList allSchemeData = new ArrayList();
        while (it.hasNext()) {
            DrmInitData drmInitData = ((HlsMediaPlaylist.Segment) it.next()).drmInitData;
            List list = null;
            // Segments without DRM init data contribute an empty list instead of a null, so addAll
            // can run for every segment.
            if (drmInitData != null) {
                UUID uuid = WidevineConfig.UUID;
                Intrinsics.checkNotNullExpressionValue(uuid, "UUID");
                list = DrmInitDataKt.getInitData(drmInitData, uuid);
            }
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            kotlin.collections.CollectionsKt.addAll(allSchemeData, list);
        }
        // Both distinct and contains rely on SchemeData equality, so an entry repeated across
        // segments or seen on an earlier timeline change produces one event only.
        List<DrmInitData.SchemeData> distinctSchemeData = kotlin.collections.CollectionsKt.distinct(allSchemeData);
        List newSchemeData = new ArrayList();
        for (Object obj : distinctSchemeData) {
            if (!this.initDataList.contains((DrmInitData.SchemeData) obj)) {
                newSchemeData.add(obj);
            }
        }
        Iterator it2 = newSchemeData.iterator();
        while (it2.hasNext()) {
            DrmInitData.SchemeData schemeData = (DrmInitData.SchemeData) it2.next();
            // The entry is recorded before its event is emitted, so a later timeline change treats
            // it as already seen.
            this.initDataList.add(schemeData);
            byte[] psshData = schemeData.data;
            if (psshData != null) {
                this.eventEmitter.emit(new SourceEvent.DrmDataParsed(new DrmData(psshData, DrmData.Type.PsshBox)));
            }
        }
    }

    @Override
    public void start() {
        super.start();
        this.player.addPlayerListener(this.listener);
        // Binds an UnloadedOnCallback to this handler for SourceEvent.Unloaded. Each unload then
        // runs clearInitData on this instance.
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(Unloaded.class), new UnloadedOnCallback(this));
    }

    @Override
    public void stop() {
        this.player.removePlayerListener(this.listener);
        // off receives a fresh UnloadedOffCallback whose owner, method name, signature and bound
        // receiver all match the callback given to on. Kotlin function-reference equality compares
        // exactly these values.
        this.eventEmitter.off(new UnloadedOffCallback(this));
        super.stop();
    }

    /**
     * Kotlin function-reference wrapper whose descriptor names onSourceUnloaded on
     * HlsDrmDataHandler. When invoked, it calls clearInitData on the bound handler.
     */
    private static final class UnloadedOnCallback extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        UnloadedOnCallback(HlsDrmDataHandler hlsDrmDataHandler) {
            super(1, hlsDrmDataHandler, HlsDrmDataHandler.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
        }

        @Override
        public Object invoke(Object unloaded) {
            invoke((Unloaded) unloaded);
            return kotlin.Unit.INSTANCE;
        }

        public final void invoke(Unloaded unloaded) {
            Intrinsics.checkNotNullParameter(unloaded, "p0");
            ((HlsDrmDataHandler) this.receiver).clearInitData(unloaded);
        }
    }

    /**
     * Carries the same owner, name, signature and receiver as UnloadedOnCallback, so it can stand
     * for that registration when stop unsubscribes.
     */
    private static final class UnloadedOffCallback extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        UnloadedOffCallback(HlsDrmDataHandler hlsDrmDataHandler) {
            super(1, hlsDrmDataHandler, HlsDrmDataHandler.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
        }

        @Override
        public Object invoke(Object unloaded) {
            invoke((Unloaded) unloaded);
            return kotlin.Unit.INSTANCE;
        }

        public final void invoke(Unloaded unloaded) {
            // A null event fails this check with an exception before clearInitData runs.
            Intrinsics.checkNotNullParameter(unloaded, "p0");
            ((HlsDrmDataHandler) this.receiver).clearInitData(unloaded);
        }
    }
}
