package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.ads.AdController2;
import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.ads.AdTrackingListener;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies AdPlayer as an AdController2 built from six collaborators: Context, event emitter,
 * config service, latency provider, playback service and ad tracking listener.
 */
final class SourceManagerDefinition extends n<AdPlayer> implements p<i.b.b.k.a, i.b.b.h.a, AdPlayer> {
    public static final SourceManagerDefinition INSTANCE = new SourceManagerDefinition();

    SourceManagerDefinition() {
        super(2);
    }

    @Override
    public final AdPlayer invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The AdTrackingListener resolved here is the PlaybackEventForwarder, which shares the
        // same emitter.
        AdController2 adController2 = new AdController2((Context) scope.j(a0.b(Context.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null), (PlaybackService) scope.j(a0.b(PlaybackService.class), null, null), (AdTrackingListener) scope.j(a0.b(AdTrackingListener.class), null, null));
        // Started before it is returned, so DefaultPlayer receives an ad player that is already
        // running.
        adController2.start();
        return adController2;
    }
}
