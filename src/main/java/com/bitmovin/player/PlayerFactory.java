package com.bitmovin.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.casting.BitmovinCastManager;
import com.bitmovin.player.casting.CastPlaybackCoordinator;
import com.bitmovin.player.core.ConfigService;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlaybackSwitcher;
import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.core.extension.PlayerExtension;
import com.bitmovin.player.core.lifecycle.LifecycleController;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.di.DependencyContainer;
import com.bitmovin.player.di.DependencyContainers;
import com.bitmovin.player.di.ModuleFactory;
import com.bitmovin.player.di.ModuleFactoryProvider;
import com.bitmovin.player.di.ScopeProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.render.RenderService;
import com.bitmovin.player.timing.TimeService;
import com.bitmovin.player.track.TrackService;

import e.s;
import e.y.c.l;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerFactory {
    /* Registers the Android context with the Koin application. */
    private static final class ContextDeclaration extends n implements l {
        private final Context context;

        ContextDeclaration(Context context) {
            super(1);
            this.context = context;
        }

        public final void configure(i.b.b.b_2 koinApplication) {
            m.e(koinApplication, "$this$koinApplication");
            i.b.a.a.a.a.a(koinApplication, context);
        }

        @Override
        public Object invoke(Object obj) {
            configure((i.b.b.b_2) obj);
            return s.a;
        }
    }

    /* Supplies the player's paused state as a definition parameter. */
    private static final class PausedStateParameters extends n<i.b.b.h.a> implements e.y.c.a<i.b.b.h.a> {
        private final DefaultPlayer player;

        PausedStateParameters(DefaultPlayer player) {
            super(0);
            this.player = player;
        }

        /**
         * Passes a property reference rather than a captured value, so each read calls isPaused()
         * on the live player.
         */
        @Override
        public final i.b.b.h.a invoke() {
            return i.b.b.h.b_2.b(new IsPausedGetter(player));
        }
    }

    public static final Player createPlayer(Context context, PlayerConfig playerConfig,
                                            boolean forAdvertising) {
        m.e(context, "context");
        m.e(playerConfig, "playerConfig");
        // The key is resolved before any container or module exists, so a missing key throws
        // LicenseKeyMissingException with nothing built.
        String resolveLicenseKey = resolveLicenseKey(context, playerConfig, forAdvertising);
        i.b.b.b_2 koinApplication = i.b.c.b_2.a(new ContextDeclaration(context));
        ModuleFactory moduleFactory = ModuleFactoryProvider.provide();
        DependencyContainer container = DependencyContainers.create(koinApplication);
        // Casting needs both an initialized BitmovinCastManager and the config flag; either one
        // alone is not enough.
        boolean castEnabled = BitmovinCastManager.isInitialized() && playerConfig.getRemoteControlConfig().isCastEnabled();
        container.loadModule(moduleFactory.createModule(moduleFactory,
                                                        container,
                                                        playerConfig,
                                                        resolveLicenseKey,
                                                        forAdvertising));
        // Advertising players never load the extra module, even when casting is enabled.
        if (castEnabled && !forAdvertising) {
            container.loadModule(moduleFactory.createDefaultModule());
        }
        // PlayerExtension, PlaybackSwitcher and CastPlaybackCoordinator are fetched with
        // resolveOrNull and may reach DefaultPlayer as null; every other dependency must resolve.
        DefaultPlayer defaultPlayer = new DefaultPlayer(playerConfig,
                                                        container,
                                                        (Handler) container.resolve(a0.b(Handler.class), null, null),
                                                        (TypedEventEmitter) container.resolve(a0.b(TypedEventEmitter.class), null,
                                                                                              null),
                                                        (StoreRegistry) container.resolve(a0.b(StoreRegistry.class), null, null),
                                                        (ConfigService) container.resolve(a0.b(ConfigService.class), null, null),
                                                        (TimeService) container.resolve(a0.b(TimeService.class), null, null),
                                                        (PlayerExtension) container.resolveOrNull(a0.b(PlayerExtension.class), null, null),
                                                        (ScopeProvider) container.resolve(a0.b(ScopeProvider.class), null, null),
                                                        (SourceLoader) container.resolve(a0.b(SourceLoader.class), null, null),
                                                        (TrackService) container.resolve(a0.b(TrackService.class), null, null),
                                                        (PlaybackService) container.resolve(a0.b(PlaybackService.class), null, null),
                                                        (RenderService) container.resolve(a0.b(RenderService.class), null, null),
                                                        (BufferApi) container.resolve(a0.b(BufferApi.class), null, null),
                                                        (PlaybackSwitcher) container.resolveOrNull(a0.b(PlaybackSwitcher.class), null, null),
                                                        (CastPlaybackCoordinator) container.resolveOrNull(a0.b(CastPlaybackCoordinator.class),
                                                                                                          null,
                                                                                                          null));
        // Resolved only after construction because the definition parameters read this player's
        // paused state; resolveOrNull lets the player work without a lifecycle controller.
        defaultPlayer.attachLifecycleController((LifecycleController) container.resolveOrNull(a0.b(LifecycleController.class), null, new PausedStateParameters(defaultPlayer)));
        return defaultPlayer;
    }

    public static Player createPlayer(Context context, PlayerConfig playerConfig, boolean forAdvertising,
                                                                                     int defaultMask,
                                                                                     Object ignored) {
        // Bit 4 of defaultMask set means forAdvertising was defaulted, so it becomes false
        // whatever was passed; the last argument is never read.
        if ((defaultMask & 4) != 0) {
            forAdvertising = false;
        }
        return createPlayer(context, playerConfig, forAdvertising);
    }

    /**
     * Reads BITMOVIN_PLAYER_LICENSE_KEY from the application's manifest metadata; flag 128 asks
     * the package manager to fill metaData. A missing bundle or key gives null.
     */
    public static final String getLicenseKey(Context context) {
        Object result;
        m.e(context, "<this>");
        try {
            Bundle bundle = context.getPackageManager()
                                   .getApplicationInfo(context.getApplicationContext().getPackageName(), 128).metaData;
            result = e.l.a(bundle == null ? null : bundle.getString("BITMOVIN_PLAYER_LICENSE_KEY"));
        } catch (Throwable error) {
            result = e.l.a(e.m.a(error));
        }
        if (e.l.c(result)) {
            result = null;
        }
        return (String) result;
    }

    /**
     * Copies in source order; an empty playlist gives an empty list. Every source must be an
     * InternalSource or the cast throws.
     */
    public static final List<InternalSource> getPlaylistSources(PlaylistConfig playlistConfig) {
        m.e(playlistConfig, "<this>");
        Iterable sources = playlistConfig.getSources();
        ArrayList<InternalSource> arrayList = new ArrayList<>(e.t.l.o(sources, 10));
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            arrayList.add((InternalSource) it.next());
        }
        return arrayList;
    }

    /**
     * Advertising players use the fixed key "advertising" and ignore both config and manifest.
     * Otherwise the config key wins, then the manifest key, else this throws.
     */
    private static final String resolveLicenseKey(Context context, PlayerConfig playerConfig, boolean forAdvertising) {
        String key;
        if (forAdvertising) {
            key = "advertising";
        } else {
            key = playerConfig.getKey();
            if (key == null) {
                key = getLicenseKey(context);
                if (key == null) {
                    throw new LicenseKeyMissingException();
                }
            }
        }
        return key;
    }
}
