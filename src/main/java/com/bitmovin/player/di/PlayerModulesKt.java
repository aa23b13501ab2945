/*
 * Builds the Koin module that wires the objects of one player instance, and supplies two
 * configuration flag functions. A call to playerModule captures the caller's module factory,
 * dependency container, PlayerConfig, license key and lite switch in a local declaration lambda.
 * Koin runs that lambda on a fresh Module, which registers one BeanDefinition per supplied type:
 * Android platform objects, event emitters, configuration, networking, source loading, playback,
 * DRM, buffering, quality, subtitles, VR, timing and, behind two gates, consent, licensing and
 * ads. Koin creates each instance later, on lookup. The flag helpers return functions that read
 * the tweaks config each time they are invoked.
 */
package com.bitmovin.player.di;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.ads.AdTrackingListener;
import com.bitmovin.player.ads.AdUtilsKt;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.buffer.Preloadable;
import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.DefaultPlayer;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.licensing.LicenseHandler;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.drm.DrmDataHandler;
import com.bitmovin.player.drm.DrmSessionManagerRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerContext;
import com.bitmovin.player.preprocess.SlidingBandwidthMeter;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory;
import com.bitmovin.player.dash.source.BitmovinDashMediaSource;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoFrameRateProvider;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.metadata2.MetadataSourceBinding;
import com.bitmovin.player.source.CastRouteSelector;
import com.bitmovin.player.source.PlaylistListener;
import com.bitmovin.player.util.CoroutineScopeProvider;
import com.bitmovin.player.util.ResolutionProvider;
import com.bitmovin.player.util.TimeProvider;
import com.bitmovin.player.vr.VrRenderer2;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.Timer;

/**
 * Holds only static members, so it is never instantiated. playerModule is the entry point that
 * produces the module. The flag providers are separate helpers that other definitions can use to
 * read tweaks lazily from a PlayerConfigService.
 */
public final class PlayerModulesKt {
    // Builds the dependency module for a player instance.
    public static final org.koin.core.module.Module playerModule(final ModuleFactory moduleFactory, final DependencyContainer dependencyContainer, final PlayerConfig playerConfig, final String licenseKey, final boolean isLite) {
        // These checks run before any definition is built. If a caller passes null for any of the
        // four object parameters, Kotlin's intrinsic throws at once and names the parameter, so
        // the module is never half-registered. isLite is a primitive and cannot be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(moduleFactory, "moduleFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dependencyContainer, "dependencyContainer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerConfig, "playerConfig");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(licenseKey, "licenseKey");
        // A Kotlin function literal with receiver Module, written as a local class. It captures
        // the final method parameters, so every singleton that is later built from them sees the
        // values passed to this one playerModule call, not values from any later call.
        final class PlayerModuleDeclaration extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            /**
             * Arity 1 tells the Kotlin Lambda base class that invoke takes one argument, the
             * Module receiver.
             */
            PlayerModuleDeclaration() {
                super(1);
            }

            /**
             * Registers every definition on the given module in one straight pass. The order of
             * the blocks below only fixes insertion order in the definition set. Koin resolves
             * dependencies by type at lookup time, so a definition may depend on a type that is
             * declared further down.
             */
            public final void declareDefinitions(org.koin.core.module.Module module) {
                // Koin always invokes the declaration with the module it just created. The check
                // guards direct calls, which would otherwise fail later with a less clear error.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "$this$module");
                // The caller's ModuleFactory is wrapped so that lookups of ModuleFactory return
                // that exact object. Koin does not construct a new one.
                ExistingInstanceDefinition moduleFactoryDefinition = new ExistingInstanceDefinition(moduleFactory);
                // Both flags are false: the definition does not override an existing one and is
                // not created eagerly when Koin starts. Koin combines these flags with the
                // module's own flags, which are also false (see the module call at the end), so
                // every definition here is lazy and non-overriding.
                org.koin.core.definition.Options moduleFactoryOptions = module.makeOptions(false, false);
                // The value is the root scope's qualifier, not a Koin Scope object. Every
                // definition in this module is registered under the root scope, so lookups need no
                // scope handle. The only extra key any definition gets is the named qualifier on
                // the second event emitter.
                org.koin.core.qualifier.Qualifier moduleFactoryScope = module.getRootScope();
                // No extra types at creation. Only PlaylistApi and LocalBufferTargetLevelService
                // get additional lookup types, which are added afterwards through bind.
                List moduleFactorySecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                // The Kotlin class of the interface or class that lookups will ask for. It is the
                // definition's primary type and part of its identity in the definition set.
                kotlin.reflect.KClass moduleFactoryType = Reflection.getOrCreateKotlinClass(ModuleFactory.class);
                // This one Kind.Single value is reused by every singleton block below. A singleton
                // is built on its first lookup, then cached and returned to every later requester.
                org.koin.core.definition.Kind singleKind = org.koin.core.definition.Kind.Single;
                // The arguments are, in order: scope qualifier, primary type, name qualifier (null
                // means unnamed), the definition that creates the instance, kind, secondary types,
                // options and an empty property bag. The same shape repeats for every definition
                // below.
                org.koin.core.definition.BeanDefinition moduleFactoryBean = new org.koin.core.definition.BeanDefinition(moduleFactoryScope, moduleFactoryType, null, moduleFactoryDefinition, singleKind, moduleFactorySecondaryTypes, moduleFactoryOptions, new org.koin.core.definition.Properties());
                // Koin adds to a set in which definitions are equal when scope, primary type and
                // name qualifier match. Because override is false, a second unnamed definition of
                // the same type in this module would be rejected instead of replacing the first.
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), moduleFactoryBean);
                // Like moduleFactory, the caller's DependencyContainer becomes a singleton. Every
                // component that asks for DependencyContainer shares the instance that was passed
                // in. It is wrapped in InstanceDefinition, not ExistingInstanceDefinition.
                InstanceDefinition dependencyContainerDefinition = new InstanceDefinition(dependencyContainer);
                org.koin.core.definition.Options dependencyContainerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier dependencyContainerScope = module.getRootScope();
                List dependencyContainerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass dependencyContainerType = Reflection.getOrCreateKotlinClass(DependencyContainer.class);
                org.koin.core.definition.BeanDefinition dependencyContainerBean = new org.koin.core.definition.BeanDefinition(dependencyContainerScope, dependencyContainerType, null, dependencyContainerDefinition, singleKind, dependencyContainerSecondaryTypes, dependencyContainerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), dependencyContainerBean);
                // MainLooperProvider supplies the Looper singleton. The Android Looper needs no
                // constructor parameters here, so one shared object provider is enough.
                MainLooperProvider looperDefinition = MainLooperProvider.INSTANCE;
                org.koin.core.definition.Options looperOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier looperScope = module.getRootScope();
                List looperSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass looperType = Reflection.getOrCreateKotlinClass(Looper.class);
                org.koin.core.definition.BeanDefinition looperBean = new org.koin.core.definition.BeanDefinition(looperScope, looperType, null, looperDefinition, singleKind, looperSecondaryTypes, looperOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), looperBean);
                // AssetManagerDefinition supplies the AssetManager singleton for components that
                // read packaged assets.
                AssetManagerDefinition assetManagerDefinition = AssetManagerDefinition.INSTANCE;
                org.koin.core.definition.Options assetManagerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier assetManagerScope = module.getRootScope();
                List assetManagerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass assetManagerType = Reflection.getOrCreateKotlinClass(AssetManager.class);
                org.koin.core.definition.BeanDefinition assetManagerBean = new org.koin.core.definition.BeanDefinition(assetManagerScope, assetManagerType, null, assetManagerDefinition, singleKind, assetManagerSecondaryTypes, assetManagerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), assetManagerBean);
                // MainHandlerDefinition supplies the single Handler instance shared by every
                // component that asks for android.os.Handler without a qualifier.
                MainHandlerDefinition handlerDefinition = MainHandlerDefinition.INSTANCE;
                org.koin.core.definition.Options handlerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier handlerScope = module.getRootScope();
                List handlerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass handlerType = Reflection.getOrCreateKotlinClass(Handler.class);
                org.koin.core.definition.BeanDefinition handlerBean = new org.koin.core.definition.BeanDefinition(handlerScope, handlerType, null, handlerDefinition, singleKind, handlerSecondaryTypes, handlerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), handlerBean);
                // The CoroutineScopeProvider singleton comes from UtilDefinition2. Do not confuse
                // it with UtilDefinition, which supplies TimeProvider further down.
                UtilDefinition2 coroutineScopeProviderDefinition = UtilDefinition2.INSTANCE;
                org.koin.core.definition.Options coroutineScopeProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier coroutineScopeProviderScope = module.getRootScope();
                List coroutineScopeProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass coroutineScopeProviderType = Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class);
                org.koin.core.definition.BeanDefinition coroutineScopeProviderBean = new org.koin.core.definition.BeanDefinition(coroutineScopeProviderScope, coroutineScopeProviderType, null, coroutineScopeProviderDefinition, singleKind, coroutineScopeProviderSecondaryTypes, coroutineScopeProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), coroutineScopeProviderBean);
                // ContextUtilDefinition supplies the ResolutionProvider singleton.
                ContextUtilDefinition resolutionProviderDefinition = ContextUtilDefinition.INSTANCE;
                org.koin.core.definition.Options resolutionProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier resolutionProviderScope = module.getRootScope();
                List resolutionProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass resolutionProviderType = Reflection.getOrCreateKotlinClass(ResolutionProvider.class);
                org.koin.core.definition.BeanDefinition resolutionProviderBean = new org.koin.core.definition.BeanDefinition(resolutionProviderScope, resolutionProviderType, null, resolutionProviderDefinition, singleKind, resolutionProviderSecondaryTypes, resolutionProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), resolutionProviderBean);
                // This is the unnamed TypedEventEmitter. A plain lookup by type, with no
                // qualifier, resolves to this one, whose definition object is EventBusDefinition.
                EventBusDefinition eventEmitterDefinition = EventBusDefinition.INSTANCE;
                org.koin.core.definition.Options eventEmitterOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier eventEmitterScope = module.getRootScope();
                List eventEmitterSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass eventEmitterType = Reflection.getOrCreateKotlinClass(TypedEventEmitter.class);
                org.koin.core.definition.BeanDefinition eventEmitterBean = new org.koin.core.definition.BeanDefinition(eventEmitterScope, eventEmitterType, null, eventEmitterDefinition, singleKind, eventEmitterSecondaryTypes, eventEmitterOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), eventEmitterBean);
                // The PlayerScope object serves only as a name qualifier for the next definition.
                // That lets a second TypedEventEmitter live next to the unnamed one without
                // colliding in the definition set.
                ScopeQualifier.LocalScope.PlayerScope playerScope = ScopeQualifier.LocalScope.PlayerScope.INSTANCE;
                EventBusLookupDefinition playerScopeEventEmitterDefinition = EventBusLookupDefinition.INSTANCE;
                org.koin.core.definition.Options playerScopeEventEmitterOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playerScopeEventEmitterScope = module.getRootScope();
                List playerScopeEventEmitterSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playerScopeEventEmitterType = Reflection.getOrCreateKotlinClass(TypedEventEmitter.class);
                // Unlike every other block, the third argument is non-null here. A lookup of
                // TypedEventEmitter with the PlayerScope qualifier returns the instance from
                // EventBusLookupDefinition, while a lookup without it returns the
                // EventBusDefinition one. Removing the qualifier would make the two definitions
                // equal, and the add would be rejected.
                org.koin.core.definition.BeanDefinition playerScopeEventEmitterBean = new org.koin.core.definition.BeanDefinition(playerScopeEventEmitterScope, playerScopeEventEmitterType, playerScope, playerScopeEventEmitterDefinition, singleKind, playerScopeEventEmitterSecondaryTypes, playerScopeEventEmitterOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playerScopeEventEmitterBean);
                // StoreRegistry is registered as a singleton. Its instance comes from
                // PlayerSettingsFactory, so any change to how the registry is built belongs in
                // that object.
                PlayerSettingsFactory storeRegistryDefinition = PlayerSettingsFactory.INSTANCE;
                org.koin.core.definition.Options storeRegistryOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier storeRegistryScope = module.getRootScope();
                List storeRegistrySecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass storeRegistryType = Reflection.getOrCreateKotlinClass(StoreRegistry.class);
                org.koin.core.definition.BeanDefinition storeRegistryBean = new org.koin.core.definition.BeanDefinition(storeRegistryScope, storeRegistryType, null, storeRegistryDefinition, singleKind, storeRegistrySecondaryTypes, storeRegistryOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), storeRegistryBean);
                // The only definition besides the first two that captures method parameters.
                // PlayerInstanceFactory is created with this call's playerConfig and licenseKey.
                // The PlayerConfigService singleton built from it therefore carries the
                // configuration and key given to this playerModule call, and a new call is needed
                // to wire different values.
                PlayerInstanceFactory playerConfigServiceDefinition = new PlayerInstanceFactory(playerConfig, licenseKey);
                org.koin.core.definition.Options playerConfigServiceOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playerConfigServiceScope = module.getRootScope();
                List playerConfigServiceSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playerConfigServiceType = Reflection.getOrCreateKotlinClass(PlayerConfigService.class);
                org.koin.core.definition.BeanDefinition playerConfigServiceBean = new org.koin.core.definition.BeanDefinition(playerConfigServiceScope, playerConfigServiceType, null, playerConfigServiceDefinition, singleKind, playerConfigServiceSecondaryTypes, playerConfigServiceOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playerConfigServiceBean);
                // DeficiencyReporting is a singleton supplied by NetworkServiceFactory. The
                // registered type is what lookups use, whatever the definition object is called.
                NetworkServiceFactory deficiencyReportingDefinition = NetworkServiceFactory.INSTANCE;
                org.koin.core.definition.Options deficiencyReportingOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier deficiencyReportingScope = module.getRootScope();
                List deficiencyReportingSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass deficiencyReportingType = Reflection.getOrCreateKotlinClass(DeficiencyReporting.class);
                org.koin.core.definition.BeanDefinition deficiencyReportingBean = new org.koin.core.definition.BeanDefinition(deficiencyReportingScope, deficiencyReportingType, null, deficiencyReportingDefinition, singleKind, deficiencyReportingSecondaryTypes, deficiencyReportingOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), deficiencyReportingBean);
                // The HttpRequester singleton is produced by ConfigProviderFactory.
                ConfigProviderFactory httpRequesterDefinition = ConfigProviderFactory.INSTANCE;
                org.koin.core.definition.Options httpRequesterOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier httpRequesterScope = module.getRootScope();
                List httpRequesterSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass httpRequesterType = Reflection.getOrCreateKotlinClass(HttpRequester.class);
                org.koin.core.definition.BeanDefinition httpRequesterBean = new org.koin.core.definition.BeanDefinition(httpRequesterScope, httpRequesterType, null, httpRequesterDefinition, singleKind, httpRequesterSecondaryTypes, httpRequesterOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), httpRequesterBean);
                // Consent and licensing definitions exist only in the full build. For example,
                // with isLite true neither block runs, so a later lookup of ConsentManager or
                // LicenseHandler finds no definition in this module and Koin reports it as
                // missing. Anything resolved in lite mode must not depend on these two types.
                if (!isLite) {
                    // ConsentManager, full build only, supplied by AdStateFactory.
                    AdStateFactory consentManagerDefinition = AdStateFactory.INSTANCE;
                    org.koin.core.definition.Options consentManagerOptions = module.makeOptions(false, false);
                    org.koin.core.qualifier.Qualifier consentManagerScope = module.getRootScope();
                    List consentManagerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                    kotlin.reflect.KClass consentManagerType = Reflection.getOrCreateKotlinClass(ConsentManager.class);
                    org.koin.core.definition.BeanDefinition consentManagerBean = new org.koin.core.definition.BeanDefinition(consentManagerScope, consentManagerType, null, consentManagerDefinition, singleKind, consentManagerSecondaryTypes, consentManagerOptions, new org.koin.core.definition.Properties());
                    org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), consentManagerBean);
                    // LicenseHandler, full build only, supplied by SettingsStoreFactory. The
                    // license key itself reaches the graph through PlayerConfigService, not
                    // through this definition.
                    SettingsStoreFactory licenseHandlerDefinition = SettingsStoreFactory.INSTANCE;
                    org.koin.core.definition.Options licenseHandlerOptions = module.makeOptions(false, false);
                    org.koin.core.qualifier.Qualifier licenseHandlerScope = module.getRootScope();
                    List licenseHandlerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                    kotlin.reflect.KClass licenseHandlerType = Reflection.getOrCreateKotlinClass(LicenseHandler.class);
                    org.koin.core.definition.BeanDefinition licenseHandlerBean = new org.koin.core.definition.BeanDefinition(licenseHandlerScope, licenseHandlerType, null, licenseHandlerDefinition, singleKind, licenseHandlerSecondaryTypes, licenseHandlerOptions, new org.koin.core.definition.Properties());
                    org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), licenseHandlerBean);
                }
                // ActiveSourceProvider is a singleton created by PlayerAnalyticsFactory and shared
                // by every component that asks for it.
                PlayerAnalyticsFactory activeSourceProviderDefinition = PlayerAnalyticsFactory.INSTANCE;
                org.koin.core.definition.Options activeSourceProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier activeSourceProviderScope = module.getRootScope();
                List activeSourceProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass activeSourceProviderType = Reflection.getOrCreateKotlinClass(ActiveSourceProvider.class);
                org.koin.core.definition.BeanDefinition activeSourceProviderBean = new org.koin.core.definition.BeanDefinition(activeSourceProviderScope, activeSourceProviderType, null, activeSourceProviderDefinition, singleKind, activeSourceProviderSecondaryTypes, activeSourceProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), activeSourceProviderBean);
                // PlaylistListener is a singleton, and MetadataTrackerFactory builds it.
                MetadataTrackerFactory playlistListenerDefinition = MetadataTrackerFactory.INSTANCE;
                org.koin.core.definition.Options playlistListenerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playlistListenerScope = module.getRootScope();
                List playlistListenerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playlistListenerType = Reflection.getOrCreateKotlinClass(PlaylistListener.class);
                org.koin.core.definition.BeanDefinition playlistListenerBean = new org.koin.core.definition.BeanDefinition(playlistListenerScope, playlistListenerType, null, playlistListenerDefinition, singleKind, playlistListenerSecondaryTypes, playlistListenerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playlistListenerBean);
                // VideoFrameRateProvider is a singleton from PlayerEventBridgeFactory.
                PlayerEventBridgeFactory videoFrameRateProviderDefinition = PlayerEventBridgeFactory.INSTANCE;
                org.koin.core.definition.Options videoFrameRateProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier videoFrameRateProviderScope = module.getRootScope();
                List videoFrameRateProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass videoFrameRateProviderType = Reflection.getOrCreateKotlinClass(VideoFrameRateProvider.class);
                org.koin.core.definition.BeanDefinition videoFrameRateProviderBean = new org.koin.core.definition.BeanDefinition(videoFrameRateProviderScope, videoFrameRateProviderType, null, videoFrameRateProviderDefinition, singleKind, videoFrameRateProviderSecondaryTypes, videoFrameRateProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), videoFrameRateProviderBean);
                // SourceScopeManager is referenced without an import, so it resolves from this
                // package. It is a root-scope singleton built by NodeStartupDefinition.
                NodeStartupDefinition sourceScopeManagerDefinition = NodeStartupDefinition.INSTANCE;
                org.koin.core.definition.Options sourceScopeManagerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier sourceScopeManagerScope = module.getRootScope();
                List sourceScopeManagerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass sourceScopeManagerType = Reflection.getOrCreateKotlinClass(SourceScopeManager.class);
                org.koin.core.definition.BeanDefinition sourceScopeManagerBean = new org.koin.core.definition.BeanDefinition(sourceScopeManagerScope, sourceScopeManagerType, null, sourceScopeManagerDefinition, singleKind, sourceScopeManagerSecondaryTypes, sourceScopeManagerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), sourceScopeManagerBean);
                // SourceLoader is a singleton that PlayerEventDispatchDefinition creates.
                PlayerEventDispatchDefinition sourceLoaderDefinition = PlayerEventDispatchDefinition.INSTANCE;
                org.koin.core.definition.Options sourceLoaderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier sourceLoaderScope = module.getRootScope();
                List sourceLoaderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass sourceLoaderType = Reflection.getOrCreateKotlinClass(SourceLoader.class);
                org.koin.core.definition.BeanDefinition sourceLoaderBean = new org.koin.core.definition.BeanDefinition(sourceLoaderScope, sourceLoaderType, null, sourceLoaderDefinition, singleKind, sourceLoaderSecondaryTypes, sourceLoaderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), sourceLoaderBean);
                // DefaultPlayer is registered by its concrete class. Lookups must ask for
                // DefaultPlayer itself, because no interface is bound to this definition.
                PlayerCoreDefinition defaultPlayerDefinition = PlayerCoreDefinition.INSTANCE;
                org.koin.core.definition.Options defaultPlayerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier defaultPlayerScope = module.getRootScope();
                List defaultPlayerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass defaultPlayerType = Reflection.getOrCreateKotlinClass(DefaultPlayer.class);
                org.koin.core.definition.BeanDefinition defaultPlayerBean = new org.koin.core.definition.BeanDefinition(defaultPlayerScope, defaultPlayerType, null, defaultPlayerDefinition, singleKind, defaultPlayerSecondaryTypes, defaultPlayerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), defaultPlayerBean);
                // LowLatencyApi is a singleton built by LowLatencyApiDefinition.
                LowLatencyApiDefinition lowLatencyApiDefinition = LowLatencyApiDefinition.INSTANCE;
                org.koin.core.definition.Options lowLatencyApiOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier lowLatencyApiScope = module.getRootScope();
                List lowLatencyApiSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass lowLatencyApiType = Reflection.getOrCreateKotlinClass(LowLatencyApi.class);
                org.koin.core.definition.BeanDefinition lowLatencyApiBean = new org.koin.core.definition.BeanDefinition(lowLatencyApiScope, lowLatencyApiType, null, lowLatencyApiDefinition, singleKind, lowLatencyApiSecondaryTypes, lowLatencyApiOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), lowLatencyApiBean);
                // VrApi is a singleton built by VrApiDefinition.
                VrApiDefinition vrApiDefinition = VrApiDefinition.INSTANCE;
                org.koin.core.definition.Options vrApiOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier vrApiScope = module.getRootScope();
                List vrApiSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass vrApiType = Reflection.getOrCreateKotlinClass(VrApi.class);
                org.koin.core.definition.BeanDefinition vrApiBean = new org.koin.core.definition.BeanDefinition(vrApiScope, vrApiType, null, vrApiDefinition, singleKind, vrApiSecondaryTypes, vrApiOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), vrApiBean);
                // PlaylistApi is a singleton built by PlaylistApiDefinition. The bind call that
                // follows adds a second lookup type to this same definition.
                PlaylistApiDefinition playlistApiDefinition = PlaylistApiDefinition.INSTANCE;
                org.koin.core.definition.Options playlistApiOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playlistApiScope = module.getRootScope();
                List playlistApiSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playlistApiType = Reflection.getOrCreateKotlinClass(PlaylistApi.class);
                org.koin.core.definition.BeanDefinition playlistApiBean = new org.koin.core.definition.BeanDefinition(playlistApiScope, playlistApiType, null, playlistApiDefinition, singleKind, playlistApiSecondaryTypes, playlistApiOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playlistApiBean);
                // Adds CastRouteSelector as a secondary type of the PlaylistApi definition. A
                // lookup of either type then returns the one cached instance, not two separate
                // objects. This relies on the instance that PlaylistApiDefinition creates also
                // being a CastRouteSelector.
                org.koin.dsl.DefinitionBindingKt.bind(playlistApiBean, Reflection.getOrCreateKotlinClass(CastRouteSelector.class));
                // The variable is named clock, but the registered type is ExoPlayer's
                // ExoTrackSelection.Factory, built by ClockDefinition. One factory object is
                // shared by every requester.
                ClockDefinition clockDefinition = ClockDefinition.INSTANCE;
                org.koin.core.definition.Options clockOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier clockScope = module.getRootScope();
                List clockSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass clockType = Reflection.getOrCreateKotlinClass(com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory.class);
                org.koin.core.definition.BeanDefinition clockBean = new org.koin.core.definition.BeanDefinition(clockScope, clockType, null, clockDefinition, singleKind, clockSecondaryTypes, clockOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), clockBean);
                // PlayerEventConfig is a singleton produced by PlaybackControllerDefinition.
                PlaybackControllerDefinition playerEventConfigDefinition = PlaybackControllerDefinition.INSTANCE;
                org.koin.core.definition.Options playerEventConfigOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playerEventConfigScope = module.getRootScope();
                List playerEventConfigSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playerEventConfigType = Reflection.getOrCreateKotlinClass(PlayerEventConfig.class);
                org.koin.core.definition.BeanDefinition playerEventConfigBean = new org.koin.core.definition.BeanDefinition(playerEventConfigScope, playerEventConfigType, null, playerEventConfigDefinition, singleKind, playerEventConfigSecondaryTypes, playerEventConfigOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playerEventConfigBean);
                // PlayerContext is a singleton produced by ConfigDefinition.
                ConfigDefinition playerContextDefinition = ConfigDefinition.INSTANCE;
                org.koin.core.definition.Options playerContextOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playerContextScope = module.getRootScope();
                List playerContextSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playerContextType = Reflection.getOrCreateKotlinClass(PlayerContext.class);
                org.koin.core.definition.BeanDefinition playerContextBean = new org.koin.core.definition.BeanDefinition(playerContextScope, playerContextType, null, playerContextDefinition, singleKind, playerContextSecondaryTypes, playerContextOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playerContextBean);
                // SlidingBandwidthMeter is a single shared meter, so every component that asks for
                // it reads and feeds the same instance. Its definition object is StateDefinition.
                StateDefinition slidingBandwidthMeterDefinition = StateDefinition.INSTANCE;
                org.koin.core.definition.Options slidingBandwidthMeterOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier slidingBandwidthMeterScope = module.getRootScope();
                List slidingBandwidthMeterSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass slidingBandwidthMeterType = Reflection.getOrCreateKotlinClass(SlidingBandwidthMeter.class);
                org.koin.core.definition.BeanDefinition slidingBandwidthMeterBean = new org.koin.core.definition.BeanDefinition(slidingBandwidthMeterScope, slidingBandwidthMeterType, null, slidingBandwidthMeterDefinition, singleKind, slidingBandwidthMeterSecondaryTypes, slidingBandwidthMeterOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), slidingBandwidthMeterBean);
                // ExoPlayerWrapper is a singleton, so the whole graph shares one wrapper per
                // module. PlayerSingletonDefinition builds it.
                PlayerSingletonDefinition exoPlayerWrapperDefinition = PlayerSingletonDefinition.INSTANCE;
                org.koin.core.definition.Options exoPlayerWrapperOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier exoPlayerWrapperScope = module.getRootScope();
                List exoPlayerWrapperSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass exoPlayerWrapperType = Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class);
                org.koin.core.definition.BeanDefinition exoPlayerWrapperBean = new org.koin.core.definition.BeanDefinition(exoPlayerWrapperScope, exoPlayerWrapperType, null, exoPlayerWrapperDefinition, singleKind, exoPlayerWrapperSecondaryTypes, exoPlayerWrapperOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), exoPlayerWrapperBean);
                // Registers the nested UtcTimingProvider type of BitmovinDashMediaSource, built by
                // ModuleFactoryDefinition.
                ModuleFactoryDefinition dashMediaSourceDefinition = ModuleFactoryDefinition.INSTANCE;
                org.koin.core.definition.Options dashMediaSourceOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier dashMediaSourceScope = module.getRootScope();
                List dashMediaSourceSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass dashMediaSourceType = Reflection.getOrCreateKotlinClass(BitmovinDashMediaSource.UtcTimingProvider.class);
                // This block and the Timer block are the only ones that use Kind.Factory. With a
                // factory, Koin runs the definition on every lookup. Two requesters of
                // UtcTimingProvider get two distinct objects, while two requesters of PlaylistApi
                // get the same one.
                org.koin.core.definition.Kind factoryKind = org.koin.core.definition.Kind.Factory;
                org.koin.core.definition.BeanDefinition dashMediaSourceBean = new org.koin.core.definition.BeanDefinition(dashMediaSourceScope, dashMediaSourceType, null, dashMediaSourceDefinition, factoryKind, dashMediaSourceSecondaryTypes, dashMediaSourceOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), dashMediaSourceBean);
                // DrmSessionManagerRegistry is a singleton that PlaybackStateDefinition supplies.
                PlaybackStateDefinition drmSessionManagerRegistryDefinition = PlaybackStateDefinition.INSTANCE;
                org.koin.core.definition.Options drmSessionManagerRegistryOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier drmSessionManagerRegistryScope = module.getRootScope();
                List drmSessionManagerRegistrySecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass drmSessionManagerRegistryType = Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class);
                org.koin.core.definition.BeanDefinition drmSessionManagerRegistryBean = new org.koin.core.definition.BeanDefinition(drmSessionManagerRegistryScope, drmSessionManagerRegistryType, null, drmSessionManagerRegistryDefinition, singleKind, drmSessionManagerRegistrySecondaryTypes, drmSessionManagerRegistryOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), drmSessionManagerRegistryBean);
                // BitmovinMediaSourceFactory is registered by its concrete class as a singleton
                // built by SourceManagerDefinition2. Do not confuse it with
                // SourceManagerDefinition, which supplies AdPlayer.
                SourceManagerDefinition2 mediaSourceFactoryDefinition = SourceManagerDefinition2.INSTANCE;
                org.koin.core.definition.Options mediaSourceFactoryOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier mediaSourceFactoryScope = module.getRootScope();
                List mediaSourceFactorySecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass mediaSourceFactoryType = Reflection.getOrCreateKotlinClass(BitmovinMediaSourceFactory.class);
                org.koin.core.definition.BeanDefinition mediaSourceFactoryBean = new org.koin.core.definition.BeanDefinition(mediaSourceFactoryScope, mediaSourceFactoryType, null, mediaSourceFactoryDefinition, singleKind, mediaSourceFactorySecondaryTypes, mediaSourceFactoryOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), mediaSourceFactoryBean);
                // BufferHealthChecker is a singleton that LicenseDefinition supplies.
                LicenseDefinition bufferHealthCheckerDefinition = LicenseDefinition.INSTANCE;
                org.koin.core.definition.Options bufferHealthCheckerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier bufferHealthCheckerScope = module.getRootScope();
                List bufferHealthCheckerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass bufferHealthCheckerType = Reflection.getOrCreateKotlinClass(BufferHealthChecker.class);
                org.koin.core.definition.BeanDefinition bufferHealthCheckerBean = new org.koin.core.definition.BeanDefinition(bufferHealthCheckerScope, bufferHealthCheckerType, null, bufferHealthCheckerDefinition, singleKind, bufferHealthCheckerSecondaryTypes, bufferHealthCheckerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), bufferHealthCheckerBean);
                // LatencyProvider is a singleton that ScheduledPlaybackFactory creates.
                ScheduledPlaybackFactory latencyProviderDefinition = ScheduledPlaybackFactory.INSTANCE;
                org.koin.core.definition.Options latencyProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier latencyProviderScope = module.getRootScope();
                List latencyProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass latencyProviderType = Reflection.getOrCreateKotlinClass(LatencyProvider.class);
                org.koin.core.definition.BeanDefinition latencyProviderBean = new org.koin.core.definition.BeanDefinition(latencyProviderScope, latencyProviderType, null, latencyProviderDefinition, singleKind, latencyProviderSecondaryTypes, latencyProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), latencyProviderBean);
                // PlaybackService is a singleton that PlaybackControllerFactory creates.
                PlaybackControllerFactory playbackServiceDefinition = PlaybackControllerFactory.INSTANCE;
                org.koin.core.definition.Options playbackServiceOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier playbackServiceScope = module.getRootScope();
                List playbackServiceSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass playbackServiceType = Reflection.getOrCreateKotlinClass(PlaybackService.class);
                org.koin.core.definition.BeanDefinition playbackServiceBean = new org.koin.core.definition.BeanDefinition(playbackServiceScope, playbackServiceType, null, playbackServiceDefinition, singleKind, playbackServiceSecondaryTypes, playbackServiceOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playbackServiceBean);
                // MetadataSourceBinding is a singleton built by ManifestLoaderFactory.
                ManifestLoaderFactory metadataSourceBindingDefinition = ManifestLoaderFactory.INSTANCE;
                org.koin.core.definition.Options metadataSourceBindingOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier metadataSourceBindingScope = module.getRootScope();
                List metadataSourceBindingSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass metadataSourceBindingType = Reflection.getOrCreateKotlinClass(MetadataSourceBinding.class);
                org.koin.core.definition.BeanDefinition metadataSourceBindingBean = new org.koin.core.definition.BeanDefinition(metadataSourceBindingScope, metadataSourceBindingType, null, metadataSourceBindingDefinition, singleKind, metadataSourceBindingSecondaryTypes, metadataSourceBindingOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), metadataSourceBindingBean);
                // SubtitleApi is a singleton built by SubtitleRendererFactory.
                SubtitleRendererFactory subtitleApiDefinition = SubtitleRendererFactory.INSTANCE;
                org.koin.core.definition.Options subtitleApiOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier subtitleApiScope = module.getRootScope();
                List subtitleApiSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass subtitleApiType = Reflection.getOrCreateKotlinClass(SubtitleApi.class);
                org.koin.core.definition.BeanDefinition subtitleApiBean = new org.koin.core.definition.BeanDefinition(subtitleApiScope, subtitleApiType, null, subtitleApiDefinition, singleKind, subtitleApiSecondaryTypes, subtitleApiOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), subtitleApiBean);
                // VideoQualityProvider is a singleton built by ThumbnailLoaderFactory.
                ThumbnailLoaderFactory videoQualityProviderDefinition = ThumbnailLoaderFactory.INSTANCE;
                org.koin.core.definition.Options videoQualityProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier videoQualityProviderScope = module.getRootScope();
                List videoQualityProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass videoQualityProviderType = Reflection.getOrCreateKotlinClass(VideoQualityProvider.class);
                org.koin.core.definition.BeanDefinition videoQualityProviderBean = new org.koin.core.definition.BeanDefinition(videoQualityProviderScope, videoQualityProviderType, null, videoQualityProviderDefinition, singleKind, videoQualityProviderSecondaryTypes, videoQualityProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), videoQualityProviderBean);
                // AudioService is a singleton supplied by TrackSelectorFactory.
                TrackSelectorFactory audioServiceDefinition = TrackSelectorFactory.INSTANCE;
                org.koin.core.definition.Options audioServiceOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier audioServiceScope = module.getRootScope();
                List audioServiceSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass audioServiceType = Reflection.getOrCreateKotlinClass(AudioService.class);
                org.koin.core.definition.BeanDefinition audioServiceBean = new org.koin.core.definition.BeanDefinition(audioServiceScope, audioServiceType, null, audioServiceDefinition, singleKind, audioServiceSecondaryTypes, audioServiceOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), audioServiceBean);
                // AudioQualityProvider is a singleton supplied by CueDispatcherFactory.
                CueDispatcherFactory audioQualityProviderDefinition = CueDispatcherFactory.INSTANCE;
                org.koin.core.definition.Options audioQualityProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier audioQualityProviderScope = module.getRootScope();
                List audioQualityProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass audioQualityProviderType = Reflection.getOrCreateKotlinClass(AudioQualityProvider.class);
                org.koin.core.definition.BeanDefinition audioQualityProviderBean = new org.koin.core.definition.BeanDefinition(audioQualityProviderScope, audioQualityProviderType, null, audioQualityProviderDefinition, singleKind, audioQualityProviderSecondaryTypes, audioQualityProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), audioQualityProviderBean);
                // LocalBufferTargetLevelService is a singleton from SourceBufferFactory. Like
                // PlaylistApi, it is then given a second lookup type.
                SourceBufferFactory localBufferTargetLevelServiceDefinition = SourceBufferFactory.INSTANCE;
                org.koin.core.definition.Options localBufferTargetLevelServiceOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier localBufferTargetLevelServiceScope = module.getRootScope();
                List localBufferTargetLevelServiceSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass localBufferTargetLevelServiceType = Reflection.getOrCreateKotlinClass(LocalBufferTargetLevelService.class);
                org.koin.core.definition.BeanDefinition localBufferTargetLevelServiceBean = new org.koin.core.definition.BeanDefinition(localBufferTargetLevelServiceScope, localBufferTargetLevelServiceType, null, localBufferTargetLevelServiceDefinition, singleKind, localBufferTargetLevelServiceSecondaryTypes, localBufferTargetLevelServiceOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), localBufferTargetLevelServiceBean);
                // Makes the same LocalBufferTargetLevelService instance resolvable as Preloadable.
                // Without this bind, a lookup of Preloadable would find no definition in this
                // module.
                org.koin.dsl.DefinitionBindingKt.bind(localBufferTargetLevelServiceBean, Reflection.getOrCreateKotlinClass(Preloadable.class));
                // BufferApi is a singleton supplied by BufferApiDefinition.
                BufferApiDefinition bufferApiDefinition = BufferApiDefinition.INSTANCE;
                org.koin.core.definition.Options bufferApiOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier bufferApiScope = module.getRootScope();
                List bufferApiSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass bufferApiType = Reflection.getOrCreateKotlinClass(BufferApi.class);
                org.koin.core.definition.BeanDefinition bufferApiBean = new org.koin.core.definition.BeanDefinition(bufferApiScope, bufferApiType, null, bufferApiDefinition, singleKind, bufferApiSecondaryTypes, bufferApiOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), bufferApiBean);
                // ClockOffsetProvider is a singleton supplied by PlayerMetricsDefinition.
                PlayerMetricsDefinition clockOffsetProviderDefinition = PlayerMetricsDefinition.INSTANCE;
                org.koin.core.definition.Options clockOffsetProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier clockOffsetProviderScope = module.getRootScope();
                List clockOffsetProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass clockOffsetProviderType = Reflection.getOrCreateKotlinClass(ClockOffsetProvider.class);
                org.koin.core.definition.BeanDefinition clockOffsetProviderBean = new org.koin.core.definition.BeanDefinition(clockOffsetProviderScope, clockOffsetProviderType, null, clockOffsetProviderDefinition, singleKind, clockOffsetProviderSecondaryTypes, clockOffsetProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), clockOffsetProviderBean);
                // OrientationHandler is a singleton that AdsLoaderDefinition builds. It is
                // registered unconditionally, unlike the gated ad types at the end.
                AdsLoaderDefinition orientationHandlerDefinition = AdsLoaderDefinition.INSTANCE;
                org.koin.core.definition.Options orientationHandlerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier orientationHandlerScope = module.getRootScope();
                List orientationHandlerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass orientationHandlerType = Reflection.getOrCreateKotlinClass(OrientationHandler.class);
                org.koin.core.definition.BeanDefinition orientationHandlerBean = new org.koin.core.definition.BeanDefinition(orientationHandlerScope, orientationHandlerType, null, orientationHandlerDefinition, singleKind, orientationHandlerSecondaryTypes, orientationHandlerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), orientationHandlerBean);
                // VrRenderer2 is a singleton that AdsManagerDefinition builds. This definition is
                // also outside the ads gate.
                AdsManagerDefinition vrRendererDefinition = AdsManagerDefinition.INSTANCE;
                org.koin.core.definition.Options vrRendererOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier vrRendererScope = module.getRootScope();
                List vrRendererSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass vrRendererType = Reflection.getOrCreateKotlinClass(VrRenderer2.class);
                org.koin.core.definition.BeanDefinition vrRendererBean = new org.koin.core.definition.BeanDefinition(vrRendererScope, vrRendererType, null, vrRendererDefinition, singleKind, vrRendererSecondaryTypes, vrRendererOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), vrRendererBean);
                // DrmDataHandler is a singleton that SourceLoaderDefinition creates. Do not
                // confuse it with PlayerEventDispatchDefinition, which supplies SourceLoader.
                SourceLoaderDefinition drmDataHandlerDefinition = SourceLoaderDefinition.INSTANCE;
                org.koin.core.definition.Options drmDataHandlerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier drmDataHandlerScope = module.getRootScope();
                List drmDataHandlerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass drmDataHandlerType = Reflection.getOrCreateKotlinClass(DrmDataHandler.class);
                org.koin.core.definition.BeanDefinition drmDataHandlerBean = new org.koin.core.definition.BeanDefinition(drmDataHandlerScope, drmDataHandlerType, null, drmDataHandlerDefinition, singleKind, drmDataHandlerSecondaryTypes, drmDataHandlerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), drmDataHandlerBean);
                // TimeProvider is a singleton supplied by UtilDefinition.
                UtilDefinition timeProviderDefinition = UtilDefinition.INSTANCE;
                org.koin.core.definition.Options timeProviderOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier timeProviderScope = module.getRootScope();
                List timeProviderSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass timeProviderType = Reflection.getOrCreateKotlinClass(TimeProvider.class);
                org.koin.core.definition.BeanDefinition timeProviderBean = new org.koin.core.definition.BeanDefinition(timeProviderScope, timeProviderType, null, timeProviderDefinition, singleKind, timeProviderSecondaryTypes, timeProviderOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), timeProviderBean);
                // TimerFactoryDefinition supplies java.util.Timer objects.
                TimerFactoryDefinition timerDefinition = TimerFactoryDefinition.INSTANCE;
                org.koin.core.definition.Options timerOptions = module.makeOptions(false, false);
                org.koin.core.qualifier.Qualifier timerScope = module.getRootScope();
                List timerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                kotlin.reflect.KClass timerType = Reflection.getOrCreateKotlinClass(Timer.class);
                // Timer uses the factory kind, so each lookup yields a new Timer from
                // TimerFactoryDefinition. Components that request a Timer do not share one, and
                // each requester owns the Timer it received.
                org.koin.core.definition.BeanDefinition timerBean = new org.koin.core.definition.BeanDefinition(timerScope, timerType, null, timerDefinition, factoryKind, timerSecondaryTypes, timerOptions, new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), timerBean);
                // Both conditions must hold. For example, with ads available but isLite true, or
                // with isLite false but ads unavailable, neither AdTrackingListener nor AdPlayer
                // is defined. A full build with ads has 50 definitions, a full build without ads
                // has 48, and a lite build has 46.
                if (AdUtilsKt.isGoogleAdsAvailable() && !isLite) {
                    // AdTrackingListener is a singleton from NetworkDefinition, present only in
                    // the gated ads build.
                    NetworkDefinition adTrackingListenerDefinition = NetworkDefinition.INSTANCE;
                    org.koin.core.definition.Options adTrackingListenerOptions = module.makeOptions(false, false);
                    org.koin.core.qualifier.Qualifier adTrackingListenerScope = module.getRootScope();
                    List adTrackingListenerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                    kotlin.reflect.KClass adTrackingListenerType = Reflection.getOrCreateKotlinClass(AdTrackingListener.class);
                    org.koin.core.definition.BeanDefinition adTrackingListenerBean = new org.koin.core.definition.BeanDefinition(adTrackingListenerScope, adTrackingListenerType, null, adTrackingListenerDefinition, singleKind, adTrackingListenerSecondaryTypes, adTrackingListenerOptions, new org.koin.core.definition.Properties());
                    org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), adTrackingListenerBean);
                    // AdPlayer is a singleton from SourceManagerDefinition, present only when ads
                    // are available and the build is not lite.
                    SourceManagerDefinition adPlayerDefinition = SourceManagerDefinition.INSTANCE;
                    org.koin.core.definition.Options adPlayerOptions = module.makeOptions(false, false);
                    org.koin.core.qualifier.Qualifier adPlayerScope = module.getRootScope();
                    List adPlayerSecondaryTypes = kotlin.collections.CollectionsKt.emptyList();
                    kotlin.reflect.KClass adPlayerType = Reflection.getOrCreateKotlinClass(AdPlayer.class);
                    org.koin.core.definition.BeanDefinition adPlayerBean = new org.koin.core.definition.BeanDefinition(adPlayerScope, adPlayerType, null, adPlayerDefinition, singleKind, adPlayerSecondaryTypes, adPlayerOptions, new org.koin.core.definition.Properties());
                    org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), adPlayerBean);
                }
            }

            /**
             * This is the Function1 entry point that Koin calls. It casts the untyped argument to
             * Module, registers everything, and returns Unit as the Kotlin function type requires.
             */
            @Override
            public Object invoke(Object module) {
                declareDefinitions((org.koin.core.module.Module) module);
                return Unit.INSTANCE;
            }
        }
        // Koin creates a Module with eager creation and override both false, then runs the
        // declaration on it before returning. All definitions are therefore already registered
        // when playerModule returns, but no instances exist until they are looked up.
        return org.koin.dsl.ModuleKt.module(false, false, new PlayerModuleDeclaration());
    }

    /**
     * Wraps the service in a zero-argument function instead of reading the flag now. The value is
     * looked up from the service's current PlayerConfig on every invocation, not fixed when the
     * function is created.
     */
    private static final kotlin.jvm.functions.Function0<Boolean> ttmlRegionWorkaroundFlag(final PlayerConfigService playerConfigService) {
        final class TtmlRegionWorkaroundFlag extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            TtmlRegionWorkaroundFlag() {
                super(0);
            }

            /**
             * Walks service, then PlayerConfig, then tweaks config, then the TTML region flag on
             * each call. If the service later returns a config whose tweak is true, the next call
             * returns true even though it was false before.
             */
            public final boolean isEnabled() {
                return playerConfigService.getPlayerConfig().getTweaksConfig().getShouldApplyTtmlRegionWorkaround();
            }

            /**
             * Boxes the primitive result into a Boolean to satisfy Function0's Object return type.
             */
            @Override
            public Object invoke() {
                return isEnabled();
            }
        }
        // Each call creates a new function object. Two providers made for the same service are
        // distinct objects but read the same flag.
        return new TtmlRegionWorkaroundFlag();
    }

    /**
     * This is the public entry for the TTML region flag. It returns the private helper's function
     * unchanged, with a raw Function0 type whose invoke yields a boxed Boolean.
     */
    public static final kotlin.jvm.functions.Function0 ttmlRegionWorkaroundProvider(PlayerConfigService playerConfigService) {
        return ttmlRegionWorkaroundFlag(playerConfigService);
    }

    /**
     * Same lazy pattern as the TTML helper, but for the flag that controls emitting all pending
     * metadata at stream end. The function keeps the service and reads the flag only when it is
     * invoked.
     */
    private static final kotlin.jvm.functions.Function0<Boolean> emitPendingMetadataFlag(final PlayerConfigService playerConfigService) {
        final class EmitPendingMetadataFlag extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            EmitPendingMetadataFlag() {
                super(0);
            }

            /**
             * Reads the flag through the service's current PlayerConfig and its tweaks config on
             * every call, so there is no cached value.
             */
            public final boolean isEnabled() {
                return playerConfigService.getPlayerConfig().getTweaksConfig().getShouldEmitAllPendingMetadataOnStreamEnd();
            }

            /**
             * Boxes the flag for Function0, whose invoke must return an Object.
             */
            @Override
            public Object invoke() {
                return isEnabled();
            }
        }
        // Returns a fresh function instance bound to the given service.
        return new EmitPendingMetadataFlag();
    }

    /**
     * This is the public entry for the pending-metadata flag. It delegates to the private helper
     * and exposes the result as a raw Function0.
     */
    public static final kotlin.jvm.functions.Function0 emitPendingMetadataProvider(PlayerConfigService playerConfigService) {
        return emitPendingMetadataFlag(playerConfigService);
    }
}
