package com.bitmovin.player.drm;

import c.b.b.b.a1;
import c.b.b.b.a2.y0;
import c.b.b.b.b1;
import c.b.b.b.c2.k;
import c.b.b.b.i0;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.v1.s;
import c.b.b.b.z0;

import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.event.SourceEvent.Unloaded;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.google.android.exoplayer2.source.hls.l;
import com.google.android.exoplayer2.source.hls.w.f_2;

import e.y.d.a0;
import e.y.d.m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * While started, emits a DrmDataParsed event for each Widevine PSSH entry found in the manifest.
 * An entry is emitted only once until the source unloads.
 */
public final class HlsDrmDataHandler extends AbstractStartable implements DrmDataHandler {
    private final ExoPlayerWrapper player;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final List<s.b_2> initDataList;
    private final b1.a listener;

    public HlsDrmDataHandler(ExoPlayerWrapper exoPlayer, TypedEventEmitter<Event, PrivateEvent> eventEmitter) {
        super();
        m.e(exoPlayer, "exoPlayer");
        m.e(eventEmitter, "eventEmitter");
        this.player = exoPlayer;
        this.eventEmitter = eventEmitter;
        this.initDataList = new ArrayList();
        // Only onTimelineChanged(n1, int) does work here. The other callbacks just forward to a1.
        this.listener = new b1.a() {
            @Override
            public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
                a1.a(this, offloadSchedulingEnabled);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                a1.b(this, isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                a1.c(this, isPlaying);
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {
                a1.d(this, isLoading);
            }

            @Override
            public void onMediaItemTransition(q0 mediaItem, int reason) {
                a1.e(this, mediaItem, reason);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                a1.f(this, playWhenReady, reason);
            }

            @Override
            public void onPlaybackParametersChanged(z0 playbackParameters) {
                a1.g(this, playbackParameters);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                a1.h(this, state);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                a1.i(this, playbackSuppressionReason);
            }

            @Override
            public void onPlayerError(i0 error) {
                a1.j(this, error);
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                a1.k(this, playWhenReady, playbackState);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                a1.l(this, reason);
            }

            public void onRepeatModeChanged(int repeatMode) {
                a1.m(this, repeatMode);
            }

            @Override
            @Deprecated
            public void onSeekProcessed() {
                a1.n(this);
            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                a1.o(this, shuffleModeEnabled);
            }

            @Override
            public void onTimelineChanged(n1 timeline, int reason) {
                m.e(timeline, "timeline");
                // Timeline changes that arrive before start or after stop are ignored.
                if (!HlsDrmDataHandler.this.isStarted()) {
                    return;
                }
                Object manifest = HlsDrmDataHandler.this.player.d();
                l hlsManifest = null;
                // A null manifest, or one of any type other than l, is skipped.
                if (manifest instanceof l) {
                    hlsManifest = (l) manifest;
                }
                if (hlsManifest != null) {
                    HlsDrmDataHandler.this.handleManifest(hlsManifest);
                }
            }

            @Override
            @Deprecated
            public void onTimelineChanged(n1 timeline, Object manifest, int reason) {
                a1.q(this, timeline, manifest, reason);
            }

            @Override
            public void onTracksChanged(y0 trackGroups, k trackSelections) {
                a1.r(this, trackGroups, trackSelections);
            }
        };
    }

    private final void clearInitData(Unloaded unloaded) {
        this.initDataList.clear();
    }

    private final void handleManifest(l manifest) {
        collectDrmInitData(manifest);
    }

    /**
     * Each new entry is added to initDataList before its event is emitted. Because of this, a
     * repeated timeline change for the same manifest emits nothing again.
     */
    private final void collectDrmInitData(l manifest) {
        // segments of the media playlist
        Iterator it = manifest.b.o.iterator();
        ArrayList allSchemeData = new ArrayList();
        while (it.hasNext()) {
            s drmInitData = ((f_2.a) it.next()).l;
            List list = null;
            // getInitData never returns null, so the fallback below only covers segments without
            // init data.
            if (drmInitData != null) {
                UUID uuid = WidevineConfig.UUID;
                m.d(uuid, "UUID");
                list = DrmInitDataKt.getInitData(drmInitData, uuid);
            }
            if (list == null) {
                list = e.t.l.f();
            }
            e.t.l.q(allSchemeData, list);
        }
        List<s.b_2> distinctSchemeData = e.t.l.y(allSchemeData);
        List newSchemeData = new ArrayList();
        for (Object obj : distinctSchemeData) {
            // Entries already seen since the last unload are dropped. Matching uses the equals of
            // s.b_2.
            if (!this.initDataList.contains((s.b_2) obj)) {
                newSchemeData.add(obj);
            }
        }
        Iterator it2 = newSchemeData.iterator();
        while (it2.hasNext()) {
            s.b_2 schemeData = (s.b_2) it2.next();
            this.initDataList.add(schemeData);
            byte[] psshData = schemeData.j;
            // getInitData already drops entries with a null j, so this check only guards.
            if (psshData != null) {
                this.eventEmitter.emit(new SourceEvent.DrmDataParsed(new DrmData(psshData, DrmData.Type.PsshBox)));
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // Clearing the list on Unloaded lets the next source emit its PSSH entries again, even if
        // they are equal to earlier ones.
        this.player.a(this.listener);
        this.eventEmitter.on(a0.b(Unloaded.class), new UnloadedOnCallback(this));
    }

    @Override
    public void stop() {
        // The listener is removed before super.stop().
        this.player.b(this.listener);
        this.eventEmitter.off(new UnloadedOffCallback(this));
        super.stop();
    }

    /**
     * Routes Unloaded events to clearInitData; the event itself is not used.
     */
    private static final class UnloadedOnCallback extends e.y.d.k implements e.y.c.l {
        UnloadedOnCallback(HlsDrmDataHandler hlsDrmDataHandler) {
            super(1, hlsDrmDataHandler, HlsDrmDataHandler.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
        }

        @Override
        public Object invoke(Object unloaded) {
            invoke((Unloaded) unloaded);
            return e.s.a;
        }

        public final void invoke(Unloaded unloaded) {
            m.e(unloaded, "p0");
            ((HlsDrmDataHandler) this.receiver).clearInitData(unloaded);
        }
    }

    private static final class UnloadedOffCallback extends e.y.d.k implements e.y.c.l {
        UnloadedOffCallback(HlsDrmDataHandler hlsDrmDataHandler) {
            super(1, hlsDrmDataHandler, HlsDrmDataHandler.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
        }

        @Override
        public Object invoke(Object unloaded) {
            invoke((Unloaded) unloaded);
            return e.s.a;
        }

        public final void invoke(Unloaded unloaded) {
            m.e(unloaded, "p0");
            ((HlsDrmDataHandler) this.receiver).clearInitData(unloaded);
        }
    }
}
