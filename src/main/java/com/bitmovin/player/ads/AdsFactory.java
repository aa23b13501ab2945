/*
 * Static creation points for the ads layer. One builds the IMA ad loader from a context, an event
 * emitter, a config service, a latency provider and an ad display container. The other returns a
 * new AdErrorHandler.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;

import kotlin.jvm.internal.Intrinsics;

public final class AdsFactory {
    public static final AdLoader createAdLoader(final Context context, final TypedEventEmitter<Event, PrivateEvent> typedEventEmitter,
                                                 final PlayerConfigService playerConfigService,
                                                 final LatencyProvider latencyProvider, final AdDisplayContainer adDisplayContainer) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typedEventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(playerConfigService, "configService");
        // The latency provider is reported under the name timeService if it is null. The display
        // container is not checked and is passed on as given, null included.
        Intrinsics.checkNotNullParameter(latencyProvider, "timeService");
        return new ImaAdLoader(context, typedEventEmitter, playerConfigService,
                               latencyProvider, adDisplayContainer);
    }

    /**
     * Returns a new AdErrorHandler on every call, not a shared instance.
     */
    public static final AdErrorHandler createAdScheduler() {
        return new AdErrorHandler();
    }
}
