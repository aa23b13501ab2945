/*
 * Builds a player. It resolves a license key, creates a Koin application holding the Android
 * context, and loads the player module into a container. When casting is enabled and usable, it
 * also loads a default module. It then constructs DefaultPlayer from dependencies resolved out of
 * that same container, and sets its license pipeline afterwards with a lazy parameter that reads
 * the player's paused state. Modules must be loaded before any resolve call. Helpers read the
 * license key from manifest meta-data and cast playlist sources to their internal type.
 */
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
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.licensing.LicenseHandler;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.di.DependencyContainer;
import com.bitmovin.player.di.DependencyContainerKt;
import com.bitmovin.player.di.ModuleFactory;
import com.bitmovin.player.di.ModuleFactoryKt;
import com.bitmovin.player.di.SourceScopeManager;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.source.PlaylistListener;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.metadata2.MetadataSourceBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerFactory {
    /* Registers the Android context with the Koin application. */
    private static final class ContextDeclaration extends Lambda implements Function1 {
        private final Context context;

        ContextDeclaration(Context context) {
            super(1);
            this.context = context;
        }

        /**
         * Called by Koin while the application is being built, so the context is registered before
         * any module that needs it is loaded.
         */
        public final void configure(org.koin.core.KoinApplication koinApplication) {
            Intrinsics.checkNotNullParameter(koinApplication, "$this$koinApplication");
            org.koin.android.ext.koin.KoinExtKt.androidContext(koinApplication, context);
        }

        /**
         * Bridges the untyped Function1 contract to configure, returning Unit as a Kotlin lambda
         * must.
         */
        @Override
        public Object invoke(Object obj) {
            configure((org.koin.core.KoinApplication) obj);
            return Unit.INSTANCE;
        }
    }

    /* Supplies the player's paused state as a definition parameter. */
    private static final class PausedStateParameters extends Lambda<org.koin.core.parameter.DefinitionParameters> implements kotlin.jvm.functions.Function0<org.koin.core.parameter.DefinitionParameters> {
        private final DefaultPlayer player;

        PausedStateParameters(DefaultPlayer player) {
            super(0);
            this.player = player;
        }

        @Override
        public final org.koin.core.parameter.DefinitionParameters invoke() {
            // A new getter is built on each call, bound to the same player, so the value is read
            // from the player when it is used rather than copied now.
            return org.koin.core.parameter.DefinitionParametersKt.parametersOf(new IsPausedGetter(player));
        }
    }

    public static final Player createPlayer(Context context, PlayerConfig playerConfig,
                                            boolean forAdvertising) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerConfig, "playerConfig");
        // The key is resolved before the Koin application exists, so a missing key throws
        // LicenseKeyMissingException before any container work is done.
        String resolveLicenseKey = resolveLicenseKey(context, playerConfig, forAdvertising);
        org.koin.core.KoinApplication koinApplication = org.koin.dsl.KoinApplicationKt.koinApplication(new ContextDeclaration(context));
        ModuleFactory moduleFactory = ModuleFactoryKt.createModuleFactory();
        DependencyContainer container = DependencyContainerKt.createContainer(koinApplication);
        // Both conditions must hold: the cast manager must be initialized and the config's remote
        // control config must enable casting. If either is false, the probe and the default module
        // below are skipped.
        boolean castEnabled = BitmovinCastManager.isInitialized() && playerConfig.getRemoteControlConfig().isCastEnabled();
        // The module receives the resolved key and the advertising flag, and it is loaded before
        // every resolve call below, which depends on its definitions.
        container.loadModule(moduleFactory.createModule(moduleFactory,
                                                        container,
                                                        playerConfig,
                                                        resolveLicenseKey,
                                                        forAdvertising));
        // Without the cast framework (no Play services) the player is built without casting, as
        // BitmovinCastManager.updateContext leaves casting unavailable then.
        if (castEnabled && !forAdvertising) {
            // Only a RuntimeException is caught here, and it just turns casting off; any other
            // throwable propagates out of createPlayer.
            try {
                com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
            } catch (RuntimeException e) {
                castEnabled = false;
            }
        }
        // The flag is rechecked after the probe, so the default module loads only if casting
        // survived it and the player is not for advertising.
        if (castEnabled && !forAdvertising) {
            container.loadModule(moduleFactory.createDefaultModule());
        }
        // ConsentManager, CastingPlayer and CastPlaybackCoordinator are looked up with
        // resolveOrNull, so DefaultPlayer may receive null for them. Every other dependency uses
        // resolve, and the container itself is passed in too.
        DefaultPlayer defaultPlayer = new DefaultPlayer(playerConfig,
                                                        container,
                                                        (Handler) container.resolve(Reflection.getOrCreateKotlinClass(Handler.class), null, null),
                                                        (TypedEventEmitter) container.resolve(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null,
                                                                                              null),
                                                        (StoreRegistry) container.resolve(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null),
                                                        (PlayerConfigService) container.resolve(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null),
                                                        (DeficiencyReporting) container.resolve(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null),
                                                        (ConsentManager) container.resolveOrNull(Reflection.getOrCreateKotlinClass(ConsentManager.class), null, null),
                                                        (SourceScopeManager) container.resolve(Reflection.getOrCreateKotlinClass(SourceScopeManager.class), null, null),
                                                        (SourceLoader) container.resolve(Reflection.getOrCreateKotlinClass(SourceLoader.class), null, null),
                                                        (MetadataSourceBinding) container.resolve(Reflection.getOrCreateKotlinClass(MetadataSourceBinding.class), null, null),
                                                        (com.bitmovin.player.core.DefaultPlayer) container.resolve(Reflection.getOrCreateKotlinClass(com.bitmovin.player.core.DefaultPlayer.class), null, null),
                                                        (PlaylistListener) container.resolve(Reflection.getOrCreateKotlinClass(PlaylistListener.class), null, null),
                                                        (BufferApi) container.resolve(Reflection.getOrCreateKotlinClass(BufferApi.class), null, null),
                                                        (CastingPlayer) container.resolveOrNull(Reflection.getOrCreateKotlinClass(CastingPlayer.class), null, null),
                                                        (CastPlaybackCoordinator) container.resolveOrNull(Reflection.getOrCreateKotlinClass(CastPlaybackCoordinator.class),
                                                                                                          null,
                                                                                                          null));
        // This runs after construction because the definition parameters wrap the constructed
        // player through IsPausedGetter. The LicenseHandler is looked up with resolveOrNull, so
        // setPipeline may receive null.
        defaultPlayer.setPipeline((LicenseHandler) container.resolveOrNull(Reflection.getOrCreateKotlinClass(LicenseHandler.class), null, new PausedStateParameters(defaultPlayer)));
        return defaultPlayer;
    }

    /**
     * Creates a player for content, not for advertising.
     */
    public static Player createPlayer(Context context, PlayerConfig playerConfig) {
        // Equivalent to calling the three-argument overload with forAdvertising false, so the
        // license key must come from the config or the manifest.
        return createPlayer(context, playerConfig, false);
    }

    public static Player createPlayer(Context context, PlayerConfig playerConfig, boolean forAdvertising,
                                                                                     int defaultMask,
                                                                                     Object ignored) {
        // Bit 4 marks forAdvertising as not supplied, so it falls back to false. For example, mask
        // 4 with true still builds a content player, while mask 0 keeps the passed value; the last
        // parameter is not read.
        if ((defaultMask & 4) != 0) {
            forAdvertising = false;
        }
        return createPlayer(context, playerConfig, forAdvertising);
    }

    public static final String getLicenseKey(Context context) {
        Object result;
        Intrinsics.checkNotNullParameter(context, "<this>");
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for the metaData bundle to
            // be filled in. The lookup uses the application context's package name.
            Bundle bundle = context.getPackageManager()
                                   .getApplicationInfo(context.getApplicationContext().getPackageName(), 128).metaData;
            // A null bundle or an absent entry yields null rather than an error.
            result = bundle == null ? null : bundle.getString("BITMOVIN_PLAYER_LICENSE_KEY");
        } catch (Throwable error) {
            result = null;
        }
        return (String) result;
    }

    public static final List<InternalSource> getPlaylistSources(PlaylistConfig playlistConfig) {
        Intrinsics.checkNotNullParameter(playlistConfig, "<this>");
        Iterable sources = playlistConfig.getSources();
        // The initial capacity is the source count when the iterable is a collection, and
        // otherwise 10.
        ArrayList<InternalSource> arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sources, 10));
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            // Every source must be an InternalSource, or this cast throws ClassCastException; the
            // order of the sources is kept.
            arrayList.add((InternalSource) it.next());
        }
        return arrayList;
    }

    /**
     * The precedence is: advertising uses a fixed key, otherwise the config key, then the manifest
     * entry. For example, a config key of null with a manifest entry present returns the manifest
     * value, and if both are null the method throws.
     */
    private static final String resolveLicenseKey(Context context, PlayerConfig playerConfig, boolean forAdvertising) {
        String key;
        if (forAdvertising) {
            // Advertising players never consult the config or the manifest, so they cannot fail
            // with a missing key.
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
