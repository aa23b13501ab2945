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
import com.bitmovin.player.exoplayer.event.PlayerEventConfig;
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

import e.s;
import e.y.d.a0;

import java.util.List;
import java.util.Timer;

/**
 * Holds the builder for a player's dependency module and two providers that read tweak flags from
 * the player config.
 */
public final class PlayerModulesKt {
    // Builds the dependency module for a player instance.
    public static final i.b.b.g.a playerModule(final ModuleFactory moduleFactory, final DependencyContainer dependencyContainer, final PlayerConfig playerConfig, final String licenseKey, final boolean isLite) {
        // All four reference parameters are passed with their names to e.y.d.m.e before anything
        // captures them. isLite is a primitive and is not passed.
        e.y.d.m.e(moduleFactory, "moduleFactory");
        e.y.d.m.e(dependencyContainer, "dependencyContainer");
        e.y.d.m.e(playerConfig, "playerConfig");
        e.y.d.m.e(licenseKey, "licenseKey");
        // The captured parameters are final, so every run of declareDefinitions sees exactly the
        // values given to playerModule.
        final class PlayerModuleDeclaration extends e.y.d.n implements e.y.c.l {
            PlayerModuleDeclaration() {
                // The 1 here and the 0 in the flag classes below match the number of arguments
                // each class's invoke takes.
                super(1);
            }

            /**
             * Every bean follows the same recipe: definition, options from module.e(false, false),
             * scope from module.b(), secondary types, class key, then the bean added to module.a()
             * through i.b.b.g.b_2.a. A new bean should repeat the whole recipe. The exceptions are
             * the player-scope qualifier and the two Factory-kind beans.
             */
            public final void declareDefinitions(i.b.b.g.a module) {
                e.y.d.m.e(module, "$this$module");
                // ModuleFactory, DependencyContainer and PlayerConfigService are the only
                // definitions constructed per call from playerModule's arguments; every other
                // definition is a shared INSTANCE. Per-call values therefore enter the module only
                // through these three beans, apart from isLite choosing which beans exist.
                ModuleFactoryDefinition moduleFactoryDefinition = new ModuleFactoryDefinition(moduleFactory);
                i.b.b.c.f_2 moduleFactoryOptions = module.e(false, false);
                i.b.b.i.a moduleFactoryScope = module.b();
                List moduleFactorySecondaryTypes = e.t.l.f();
                e.d0.c_2 moduleFactoryType = a0.b(ModuleFactory.class);
                // singleKind is fetched once and shared by every bean except the two declared with
                // factoryKind.
                i.b.b.c.e_2 singleKind = i.b.b.c.e_2.Single;
                // The trailing null, 128, null arguments are identical on every bean in this
                // module.
                i.b.b.c.a moduleFactoryBean = new i.b.b.c.a(moduleFactoryScope, moduleFactoryType, null, moduleFactoryDefinition, singleKind, moduleFactorySecondaryTypes, moduleFactoryOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), moduleFactoryBean);
                DependencyContainerDefinition dependencyContainerDefinition = new DependencyContainerDefinition(dependencyContainer);
                i.b.b.c.f_2 dependencyContainerOptions = module.e(false, false);
                i.b.b.i.a dependencyContainerScope = module.b();
                List dependencyContainerSecondaryTypes = e.t.l.f();
                e.d0.c_2 dependencyContainerType = a0.b(DependencyContainer.class);
                i.b.b.c.a dependencyContainerBean = new i.b.b.c.a(dependencyContainerScope, dependencyContainerType, null, dependencyContainerDefinition, singleKind, dependencyContainerSecondaryTypes, dependencyContainerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), dependencyContainerBean);
                LooperDefinition looperDefinition = LooperDefinition.INSTANCE;
                i.b.b.c.f_2 looperOptions = module.e(false, false);
                i.b.b.i.a looperScope = module.b();
                List looperSecondaryTypes = e.t.l.f();
                // Looper, AssetManager and Handler are Android framework types, registered the
                // same way as the player's own services. Their definitions are shared INSTANCE
                // objects that take no constructor argument.
                e.d0.c_2 looperType = a0.b(Looper.class);
                i.b.b.c.a looperBean = new i.b.b.c.a(looperScope, looperType, null, looperDefinition, singleKind, looperSecondaryTypes, looperOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), looperBean);
                AssetManagerDefinition assetManagerDefinition = AssetManagerDefinition.INSTANCE;
                i.b.b.c.f_2 assetManagerOptions = module.e(false, false);
                i.b.b.i.a assetManagerScope = module.b();
                List assetManagerSecondaryTypes = e.t.l.f();
                e.d0.c_2 assetManagerType = a0.b(AssetManager.class);
                i.b.b.c.a assetManagerBean = new i.b.b.c.a(assetManagerScope, assetManagerType, null, assetManagerDefinition, singleKind, assetManagerSecondaryTypes, assetManagerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), assetManagerBean);
                HandlerDefinition handlerDefinition = HandlerDefinition.INSTANCE;
                i.b.b.c.f_2 handlerOptions = module.e(false, false);
                i.b.b.i.a handlerScope = module.b();
                List handlerSecondaryTypes = e.t.l.f();
                e.d0.c_2 handlerType = a0.b(Handler.class);
                i.b.b.c.a handlerBean = new i.b.b.c.a(handlerScope, handlerType, null, handlerDefinition, singleKind, handlerSecondaryTypes, handlerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), handlerBean);
                CoroutineScopeProviderDefinition coroutineScopeProviderDefinition = CoroutineScopeProviderDefinition.INSTANCE;
                i.b.b.c.f_2 coroutineScopeProviderOptions = module.e(false, false);
                i.b.b.i.a coroutineScopeProviderScope = module.b();
                List coroutineScopeProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 coroutineScopeProviderType = a0.b(CoroutineScopeProvider.class);
                i.b.b.c.a coroutineScopeProviderBean = new i.b.b.c.a(coroutineScopeProviderScope, coroutineScopeProviderType, null, coroutineScopeProviderDefinition, singleKind, coroutineScopeProviderSecondaryTypes, coroutineScopeProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), coroutineScopeProviderBean);
                ResolutionProviderDefinition resolutionProviderDefinition = ResolutionProviderDefinition.INSTANCE;
                i.b.b.c.f_2 resolutionProviderOptions = module.e(false, false);
                i.b.b.i.a resolutionProviderScope = module.b();
                List resolutionProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 resolutionProviderType = a0.b(ResolutionProvider.class);
                i.b.b.c.a resolutionProviderBean = new i.b.b.c.a(resolutionProviderScope, resolutionProviderType, null, resolutionProviderDefinition, singleKind, resolutionProviderSecondaryTypes, resolutionProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), resolutionProviderBean);
                EventEmitterDefinition eventEmitterDefinition = EventEmitterDefinition.INSTANCE;
                i.b.b.c.f_2 eventEmitterOptions = module.e(false, false);
                i.b.b.i.a eventEmitterScope = module.b();
                List eventEmitterSecondaryTypes = e.t.l.f();
                e.d0.c_2 eventEmitterType = a0.b(TypedEventEmitter.class);
                i.b.b.c.a eventEmitterBean = new i.b.b.c.a(eventEmitterScope, eventEmitterType, null, eventEmitterDefinition, singleKind, eventEmitterSecondaryTypes, eventEmitterOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), eventEmitterBean);
                // This is the only declaration in the module that passes a qualifier (playerScope)
                // instead of null. It registers TypedEventEmitter a second time, so the two
                // TypedEventEmitter beans differ only by this qualifier and by their definition
                // object. Dropping the qualifier would leave two null-qualified beans of the same
                // type.
                ScopeQualifier.LocalScope.PlayerScope playerScope = ScopeQualifier.LocalScope.PlayerScope.INSTANCE;
                PlayerScopeEventEmitterDefinition playerScopeEventEmitterDefinition = PlayerScopeEventEmitterDefinition.INSTANCE;
                i.b.b.c.f_2 playerScopeEventEmitterOptions = module.e(false, false);
                i.b.b.i.a playerScopeEventEmitterScope = module.b();
                List playerScopeEventEmitterSecondaryTypes = e.t.l.f();
                e.d0.c_2 playerScopeEventEmitterType = a0.b(TypedEventEmitter.class);
                i.b.b.c.a playerScopeEventEmitterBean = new i.b.b.c.a(playerScopeEventEmitterScope, playerScopeEventEmitterType, playerScope, playerScopeEventEmitterDefinition, singleKind, playerScopeEventEmitterSecondaryTypes, playerScopeEventEmitterOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playerScopeEventEmitterBean);
                StoreRegistryDefinition storeRegistryDefinition = StoreRegistryDefinition.INSTANCE;
                i.b.b.c.f_2 storeRegistryOptions = module.e(false, false);
                i.b.b.i.a storeRegistryScope = module.b();
                List storeRegistrySecondaryTypes = e.t.l.f();
                e.d0.c_2 storeRegistryType = a0.b(StoreRegistry.class);
                i.b.b.c.a storeRegistryBean = new i.b.b.c.a(storeRegistryScope, storeRegistryType, null, storeRegistryDefinition, singleKind, storeRegistrySecondaryTypes, storeRegistryOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), storeRegistryBean);
                // playerConfig and licenseKey enter the module only here, bundled together into
                // the PlayerConfigService definition.
                PlayerConfigServiceDefinition playerConfigServiceDefinition = new PlayerConfigServiceDefinition(playerConfig, licenseKey);
                i.b.b.c.f_2 playerConfigServiceOptions = module.e(false, false);
                i.b.b.i.a playerConfigServiceScope = module.b();
                List playerConfigServiceSecondaryTypes = e.t.l.f();
                e.d0.c_2 playerConfigServiceType = a0.b(PlayerConfigService.class);
                i.b.b.c.a playerConfigServiceBean = new i.b.b.c.a(playerConfigServiceScope, playerConfigServiceType, null, playerConfigServiceDefinition, singleKind, playerConfigServiceSecondaryTypes, playerConfigServiceOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playerConfigServiceBean);
                DeficiencyReportingDefinition deficiencyReportingDefinition = DeficiencyReportingDefinition.INSTANCE;
                i.b.b.c.f_2 deficiencyReportingOptions = module.e(false, false);
                i.b.b.i.a deficiencyReportingScope = module.b();
                List deficiencyReportingSecondaryTypes = e.t.l.f();
                e.d0.c_2 deficiencyReportingType = a0.b(DeficiencyReporting.class);
                i.b.b.c.a deficiencyReportingBean = new i.b.b.c.a(deficiencyReportingScope, deficiencyReportingType, null, deficiencyReportingDefinition, singleKind, deficiencyReportingSecondaryTypes, deficiencyReportingOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), deficiencyReportingBean);
                HttpRequesterDefinition httpRequesterDefinition = HttpRequesterDefinition.INSTANCE;
                i.b.b.c.f_2 httpRequesterOptions = module.e(false, false);
                i.b.b.i.a httpRequesterScope = module.b();
                List httpRequesterSecondaryTypes = e.t.l.f();
                e.d0.c_2 httpRequesterType = a0.b(HttpRequester.class);
                i.b.b.c.a httpRequesterBean = new i.b.b.c.a(httpRequesterScope, httpRequesterType, null, httpRequesterDefinition, singleKind, httpRequesterSecondaryTypes, httpRequesterOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), httpRequesterBean);
                // ConsentManager and LicenseHandler are declared only when isLite is false. In
                // lite mode neither type has a bean in this module, so a definition here that
                // asked for either would have nothing in this module to resolve against.
                if (!isLite) {
                    ConsentManagerDefinition consentManagerDefinition = ConsentManagerDefinition.INSTANCE;
                    i.b.b.c.f_2 consentManagerOptions = module.e(false, false);
                    i.b.b.i.a consentManagerScope = module.b();
                    List consentManagerSecondaryTypes = e.t.l.f();
                    e.d0.c_2 consentManagerType = a0.b(ConsentManager.class);
                    i.b.b.c.a consentManagerBean = new i.b.b.c.a(consentManagerScope, consentManagerType, null, consentManagerDefinition, singleKind, consentManagerSecondaryTypes, consentManagerOptions, null, 128, null);
                    i.b.b.g.b_2.a(module.a(), consentManagerBean);
                    LicenseHandlerDefinition licenseHandlerDefinition = LicenseHandlerDefinition.INSTANCE;
                    i.b.b.c.f_2 licenseHandlerOptions = module.e(false, false);
                    i.b.b.i.a licenseHandlerScope = module.b();
                    List licenseHandlerSecondaryTypes = e.t.l.f();
                    e.d0.c_2 licenseHandlerType = a0.b(LicenseHandler.class);
                    i.b.b.c.a licenseHandlerBean = new i.b.b.c.a(licenseHandlerScope, licenseHandlerType, null, licenseHandlerDefinition, singleKind, licenseHandlerSecondaryTypes, licenseHandlerOptions, null, 128, null);
                    i.b.b.g.b_2.a(module.a(), licenseHandlerBean);
                }
                ActiveSourceProviderDefinition activeSourceProviderDefinition = ActiveSourceProviderDefinition.INSTANCE;
                i.b.b.c.f_2 activeSourceProviderOptions = module.e(false, false);
                i.b.b.i.a activeSourceProviderScope = module.b();
                List activeSourceProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 activeSourceProviderType = a0.b(ActiveSourceProvider.class);
                i.b.b.c.a activeSourceProviderBean = new i.b.b.c.a(activeSourceProviderScope, activeSourceProviderType, null, activeSourceProviderDefinition, singleKind, activeSourceProviderSecondaryTypes, activeSourceProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), activeSourceProviderBean);
                PlaylistListenerDefinition playlistListenerDefinition = PlaylistListenerDefinition.INSTANCE;
                i.b.b.c.f_2 playlistListenerOptions = module.e(false, false);
                i.b.b.i.a playlistListenerScope = module.b();
                List playlistListenerSecondaryTypes = e.t.l.f();
                e.d0.c_2 playlistListenerType = a0.b(PlaylistListener.class);
                i.b.b.c.a playlistListenerBean = new i.b.b.c.a(playlistListenerScope, playlistListenerType, null, playlistListenerDefinition, singleKind, playlistListenerSecondaryTypes, playlistListenerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playlistListenerBean);
                VideoFrameRateProviderDefinition videoFrameRateProviderDefinition = VideoFrameRateProviderDefinition.INSTANCE;
                i.b.b.c.f_2 videoFrameRateProviderOptions = module.e(false, false);
                i.b.b.i.a videoFrameRateProviderScope = module.b();
                List videoFrameRateProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 videoFrameRateProviderType = a0.b(VideoFrameRateProvider.class);
                i.b.b.c.a videoFrameRateProviderBean = new i.b.b.c.a(videoFrameRateProviderScope, videoFrameRateProviderType, null, videoFrameRateProviderDefinition, singleKind, videoFrameRateProviderSecondaryTypes, videoFrameRateProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), videoFrameRateProviderBean);
                SourceScopeManagerDefinition sourceScopeManagerDefinition = SourceScopeManagerDefinition.INSTANCE;
                i.b.b.c.f_2 sourceScopeManagerOptions = module.e(false, false);
                i.b.b.i.a sourceScopeManagerScope = module.b();
                List sourceScopeManagerSecondaryTypes = e.t.l.f();
                e.d0.c_2 sourceScopeManagerType = a0.b(SourceScopeManager.class);
                i.b.b.c.a sourceScopeManagerBean = new i.b.b.c.a(sourceScopeManagerScope, sourceScopeManagerType, null, sourceScopeManagerDefinition, singleKind, sourceScopeManagerSecondaryTypes, sourceScopeManagerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), sourceScopeManagerBean);
                SourceLoaderDefinition sourceLoaderDefinition = SourceLoaderDefinition.INSTANCE;
                i.b.b.c.f_2 sourceLoaderOptions = module.e(false, false);
                i.b.b.i.a sourceLoaderScope = module.b();
                List sourceLoaderSecondaryTypes = e.t.l.f();
                e.d0.c_2 sourceLoaderType = a0.b(SourceLoader.class);
                i.b.b.c.a sourceLoaderBean = new i.b.b.c.a(sourceLoaderScope, sourceLoaderType, null, sourceLoaderDefinition, singleKind, sourceLoaderSecondaryTypes, sourceLoaderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), sourceLoaderBean);
                DefaultPlayerDefinition defaultPlayerDefinition = DefaultPlayerDefinition.INSTANCE;
                i.b.b.c.f_2 defaultPlayerOptions = module.e(false, false);
                i.b.b.i.a defaultPlayerScope = module.b();
                List defaultPlayerSecondaryTypes = e.t.l.f();
                e.d0.c_2 defaultPlayerType = a0.b(DefaultPlayer.class);
                i.b.b.c.a defaultPlayerBean = new i.b.b.c.a(defaultPlayerScope, defaultPlayerType, null, defaultPlayerDefinition, singleKind, defaultPlayerSecondaryTypes, defaultPlayerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), defaultPlayerBean);
                LowLatencyApiDefinition lowLatencyApiDefinition = LowLatencyApiDefinition.INSTANCE;
                i.b.b.c.f_2 lowLatencyApiOptions = module.e(false, false);
                i.b.b.i.a lowLatencyApiScope = module.b();
                List lowLatencyApiSecondaryTypes = e.t.l.f();
                e.d0.c_2 lowLatencyApiType = a0.b(LowLatencyApi.class);
                i.b.b.c.a lowLatencyApiBean = new i.b.b.c.a(lowLatencyApiScope, lowLatencyApiType, null, lowLatencyApiDefinition, singleKind, lowLatencyApiSecondaryTypes, lowLatencyApiOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), lowLatencyApiBean);
                VrApiDefinition vrApiDefinition = VrApiDefinition.INSTANCE;
                i.b.b.c.f_2 vrApiOptions = module.e(false, false);
                i.b.b.i.a vrApiScope = module.b();
                List vrApiSecondaryTypes = e.t.l.f();
                e.d0.c_2 vrApiType = a0.b(VrApi.class);
                i.b.b.c.a vrApiBean = new i.b.b.c.a(vrApiScope, vrApiType, null, vrApiDefinition, singleKind, vrApiSecondaryTypes, vrApiOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), vrApiBean);
                PlaylistApiDefinition playlistApiDefinition = PlaylistApiDefinition.INSTANCE;
                i.b.b.c.f_2 playlistApiOptions = module.e(false, false);
                i.b.b.i.a playlistApiScope = module.b();
                List playlistApiSecondaryTypes = e.t.l.f();
                e.d0.c_2 playlistApiType = a0.b(PlaylistApi.class);
                i.b.b.c.a playlistApiBean = new i.b.b.c.a(playlistApiScope, playlistApiType, null, playlistApiDefinition, singleKind, playlistApiSecondaryTypes, playlistApiOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playlistApiBean);
                // Right after the PlaylistApi bean is added, it is passed to i.b.c.a.a together
                // with the CastRouteSelector class. This is the only place in this module where
                // CastRouteSelector appears.
                i.b.c.a.a(playlistApiBean, a0.b(CastRouteSelector.class));
                ClockDefinition clockDefinition = ClockDefinition.INSTANCE;
                i.b.b.c.f_2 clockOptions = module.e(false, false);
                i.b.b.i.a clockScope = module.b();
                List clockSecondaryTypes = e.t.l.f();
                // The clock bean is keyed by class c.b.b.b.c2.j.b_2. ClockDefinition is the only
                // place that ties it to the name clock in this module.
                e.d0.c_2 clockType = a0.b(c.b.b.b.c2.j.b_2.class);
                i.b.b.c.a clockBean = new i.b.b.c.a(clockScope, clockType, null, clockDefinition, singleKind, clockSecondaryTypes, clockOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), clockBean);
                PlayerEventConfigDefinition playerEventConfigDefinition = PlayerEventConfigDefinition.INSTANCE;
                i.b.b.c.f_2 playerEventConfigOptions = module.e(false, false);
                i.b.b.i.a playerEventConfigScope = module.b();
                List playerEventConfigSecondaryTypes = e.t.l.f();
                e.d0.c_2 playerEventConfigType = a0.b(PlayerEventConfig.class);
                i.b.b.c.a playerEventConfigBean = new i.b.b.c.a(playerEventConfigScope, playerEventConfigType, null, playerEventConfigDefinition, singleKind, playerEventConfigSecondaryTypes, playerEventConfigOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playerEventConfigBean);
                PlayerContextDefinition playerContextDefinition = PlayerContextDefinition.INSTANCE;
                i.b.b.c.f_2 playerContextOptions = module.e(false, false);
                i.b.b.i.a playerContextScope = module.b();
                List playerContextSecondaryTypes = e.t.l.f();
                e.d0.c_2 playerContextType = a0.b(PlayerContext.class);
                i.b.b.c.a playerContextBean = new i.b.b.c.a(playerContextScope, playerContextType, null, playerContextDefinition, singleKind, playerContextSecondaryTypes, playerContextOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playerContextBean);
                SlidingBandwidthMeterDefinition slidingBandwidthMeterDefinition = SlidingBandwidthMeterDefinition.INSTANCE;
                i.b.b.c.f_2 slidingBandwidthMeterOptions = module.e(false, false);
                i.b.b.i.a slidingBandwidthMeterScope = module.b();
                List slidingBandwidthMeterSecondaryTypes = e.t.l.f();
                e.d0.c_2 slidingBandwidthMeterType = a0.b(SlidingBandwidthMeter.class);
                i.b.b.c.a slidingBandwidthMeterBean = new i.b.b.c.a(slidingBandwidthMeterScope, slidingBandwidthMeterType, null, slidingBandwidthMeterDefinition, singleKind, slidingBandwidthMeterSecondaryTypes, slidingBandwidthMeterOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), slidingBandwidthMeterBean);
                ExoPlayerWrapperDefinition exoPlayerWrapperDefinition = ExoPlayerWrapperDefinition.INSTANCE;
                i.b.b.c.f_2 exoPlayerWrapperOptions = module.e(false, false);
                i.b.b.i.a exoPlayerWrapperScope = module.b();
                List exoPlayerWrapperSecondaryTypes = e.t.l.f();
                e.d0.c_2 exoPlayerWrapperType = a0.b(ExoPlayerWrapper.class);
                i.b.b.c.a exoPlayerWrapperBean = new i.b.b.c.a(exoPlayerWrapperScope, exoPlayerWrapperType, null, exoPlayerWrapperDefinition, singleKind, exoPlayerWrapperSecondaryTypes, exoPlayerWrapperOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), exoPlayerWrapperBean);
                DashMediaSourceDefinition dashMediaSourceDefinition = DashMediaSourceDefinition.INSTANCE;
                // Options for the two Factory-kind beans come from i.b.b.g.a.f with the extra
                // arguments 2 and null, not from module.e(false, false) as for the rest. The same
                // pairing of options call and kind is repeated for the Timer.
                i.b.b.c.f_2 dashMediaSourceOptions = i.b.b.g.a.f(module, false, false, 2, null);
                i.b.b.i.a dashMediaSourceScope = module.b();
                List dashMediaSourceSecondaryTypes = e.t.l.f();
                e.d0.c_2 dashMediaSourceType = a0.b(BitmovinDashMediaSource.class);
                // DashMediaSource and Timer are the only beans declared with the Factory kind;
                // every other bean here uses singleKind. factoryKind is declared here and used
                // again for the Timer near the end, so this line must stay above that use.
                i.b.b.c.e_2 factoryKind = i.b.b.c.e_2.Factory;
                i.b.b.c.a dashMediaSourceBean = new i.b.b.c.a(dashMediaSourceScope, dashMediaSourceType, null, dashMediaSourceDefinition, factoryKind, dashMediaSourceSecondaryTypes, dashMediaSourceOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), dashMediaSourceBean);
                DrmSessionManagerRegistryDefinition drmSessionManagerRegistryDefinition = DrmSessionManagerRegistryDefinition.INSTANCE;
                i.b.b.c.f_2 drmSessionManagerRegistryOptions = module.e(false, false);
                i.b.b.i.a drmSessionManagerRegistryScope = module.b();
                List drmSessionManagerRegistrySecondaryTypes = e.t.l.f();
                e.d0.c_2 drmSessionManagerRegistryType = a0.b(DrmSessionManagerRegistry.class);
                i.b.b.c.a drmSessionManagerRegistryBean = new i.b.b.c.a(drmSessionManagerRegistryScope, drmSessionManagerRegistryType, null, drmSessionManagerRegistryDefinition, singleKind, drmSessionManagerRegistrySecondaryTypes, drmSessionManagerRegistryOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), drmSessionManagerRegistryBean);
                MediaSourceFactoryDefinition mediaSourceFactoryDefinition = MediaSourceFactoryDefinition.INSTANCE;
                i.b.b.c.f_2 mediaSourceFactoryOptions = module.e(false, false);
                i.b.b.i.a mediaSourceFactoryScope = module.b();
                List mediaSourceFactorySecondaryTypes = e.t.l.f();
                e.d0.c_2 mediaSourceFactoryType = a0.b(BitmovinMediaSourceFactory.class);
                i.b.b.c.a mediaSourceFactoryBean = new i.b.b.c.a(mediaSourceFactoryScope, mediaSourceFactoryType, null, mediaSourceFactoryDefinition, singleKind, mediaSourceFactorySecondaryTypes, mediaSourceFactoryOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), mediaSourceFactoryBean);
                BufferHealthCheckerDefinition bufferHealthCheckerDefinition = BufferHealthCheckerDefinition.INSTANCE;
                i.b.b.c.f_2 bufferHealthCheckerOptions = module.e(false, false);
                i.b.b.i.a bufferHealthCheckerScope = module.b();
                List bufferHealthCheckerSecondaryTypes = e.t.l.f();
                e.d0.c_2 bufferHealthCheckerType = a0.b(BufferHealthChecker.class);
                i.b.b.c.a bufferHealthCheckerBean = new i.b.b.c.a(bufferHealthCheckerScope, bufferHealthCheckerType, null, bufferHealthCheckerDefinition, singleKind, bufferHealthCheckerSecondaryTypes, bufferHealthCheckerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), bufferHealthCheckerBean);
                LatencyProviderDefinition latencyProviderDefinition = LatencyProviderDefinition.INSTANCE;
                i.b.b.c.f_2 latencyProviderOptions = module.e(false, false);
                i.b.b.i.a latencyProviderScope = module.b();
                List latencyProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 latencyProviderType = a0.b(LatencyProvider.class);
                i.b.b.c.a latencyProviderBean = new i.b.b.c.a(latencyProviderScope, latencyProviderType, null, latencyProviderDefinition, singleKind, latencyProviderSecondaryTypes, latencyProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), latencyProviderBean);
                PlaybackServiceDefinition playbackServiceDefinition = PlaybackServiceDefinition.INSTANCE;
                i.b.b.c.f_2 playbackServiceOptions = module.e(false, false);
                i.b.b.i.a playbackServiceScope = module.b();
                List playbackServiceSecondaryTypes = e.t.l.f();
                e.d0.c_2 playbackServiceType = a0.b(PlaybackService.class);
                i.b.b.c.a playbackServiceBean = new i.b.b.c.a(playbackServiceScope, playbackServiceType, null, playbackServiceDefinition, singleKind, playbackServiceSecondaryTypes, playbackServiceOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), playbackServiceBean);
                MetadataSourceBindingDefinition metadataSourceBindingDefinition = MetadataSourceBindingDefinition.INSTANCE;
                i.b.b.c.f_2 metadataSourceBindingOptions = module.e(false, false);
                i.b.b.i.a metadataSourceBindingScope = module.b();
                List metadataSourceBindingSecondaryTypes = e.t.l.f();
                e.d0.c_2 metadataSourceBindingType = a0.b(MetadataSourceBinding.class);
                i.b.b.c.a metadataSourceBindingBean = new i.b.b.c.a(metadataSourceBindingScope, metadataSourceBindingType, null, metadataSourceBindingDefinition, singleKind, metadataSourceBindingSecondaryTypes, metadataSourceBindingOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), metadataSourceBindingBean);
                SubtitleApiDefinition subtitleApiDefinition = SubtitleApiDefinition.INSTANCE;
                i.b.b.c.f_2 subtitleApiOptions = module.e(false, false);
                i.b.b.i.a subtitleApiScope = module.b();
                List subtitleApiSecondaryTypes = e.t.l.f();
                e.d0.c_2 subtitleApiType = a0.b(SubtitleApi.class);
                i.b.b.c.a subtitleApiBean = new i.b.b.c.a(subtitleApiScope, subtitleApiType, null, subtitleApiDefinition, singleKind, subtitleApiSecondaryTypes, subtitleApiOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), subtitleApiBean);
                VideoQualityProviderDefinition videoQualityProviderDefinition = VideoQualityProviderDefinition.INSTANCE;
                i.b.b.c.f_2 videoQualityProviderOptions = module.e(false, false);
                i.b.b.i.a videoQualityProviderScope = module.b();
                List videoQualityProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 videoQualityProviderType = a0.b(VideoQualityProvider.class);
                i.b.b.c.a videoQualityProviderBean = new i.b.b.c.a(videoQualityProviderScope, videoQualityProviderType, null, videoQualityProviderDefinition, singleKind, videoQualityProviderSecondaryTypes, videoQualityProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), videoQualityProviderBean);
                AudioServiceDefinition audioServiceDefinition = AudioServiceDefinition.INSTANCE;
                i.b.b.c.f_2 audioServiceOptions = module.e(false, false);
                i.b.b.i.a audioServiceScope = module.b();
                List audioServiceSecondaryTypes = e.t.l.f();
                e.d0.c_2 audioServiceType = a0.b(AudioService.class);
                i.b.b.c.a audioServiceBean = new i.b.b.c.a(audioServiceScope, audioServiceType, null, audioServiceDefinition, singleKind, audioServiceSecondaryTypes, audioServiceOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), audioServiceBean);
                AudioQualityProviderDefinition audioQualityProviderDefinition = AudioQualityProviderDefinition.INSTANCE;
                i.b.b.c.f_2 audioQualityProviderOptions = module.e(false, false);
                i.b.b.i.a audioQualityProviderScope = module.b();
                List audioQualityProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 audioQualityProviderType = a0.b(AudioQualityProvider.class);
                i.b.b.c.a audioQualityProviderBean = new i.b.b.c.a(audioQualityProviderScope, audioQualityProviderType, null, audioQualityProviderDefinition, singleKind, audioQualityProviderSecondaryTypes, audioQualityProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), audioQualityProviderBean);
                LocalBufferTargetLevelServiceDefinition localBufferTargetLevelServiceDefinition = LocalBufferTargetLevelServiceDefinition.INSTANCE;
                i.b.b.c.f_2 localBufferTargetLevelServiceOptions = module.e(false, false);
                i.b.b.i.a localBufferTargetLevelServiceScope = module.b();
                List localBufferTargetLevelServiceSecondaryTypes = e.t.l.f();
                e.d0.c_2 localBufferTargetLevelServiceType = a0.b(LocalBufferTargetLevelService.class);
                i.b.b.c.a localBufferTargetLevelServiceBean = new i.b.b.c.a(localBufferTargetLevelServiceScope, localBufferTargetLevelServiceType, null, localBufferTargetLevelServiceDefinition, singleKind, localBufferTargetLevelServiceSecondaryTypes, localBufferTargetLevelServiceOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), localBufferTargetLevelServiceBean);
                // Same pattern as for PlaylistApi: the LocalBufferTargetLevelService bean is
                // passed with the Preloadable class after it is added. Preloadable appears nowhere
                // else in this module.
                i.b.c.a.a(localBufferTargetLevelServiceBean, a0.b(Preloadable.class));
                BufferApiDefinition bufferApiDefinition = BufferApiDefinition.INSTANCE;
                i.b.b.c.f_2 bufferApiOptions = module.e(false, false);
                i.b.b.i.a bufferApiScope = module.b();
                List bufferApiSecondaryTypes = e.t.l.f();
                e.d0.c_2 bufferApiType = a0.b(BufferApi.class);
                i.b.b.c.a bufferApiBean = new i.b.b.c.a(bufferApiScope, bufferApiType, null, bufferApiDefinition, singleKind, bufferApiSecondaryTypes, bufferApiOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), bufferApiBean);
                ClockOffsetProviderDefinition clockOffsetProviderDefinition = ClockOffsetProviderDefinition.INSTANCE;
                i.b.b.c.f_2 clockOffsetProviderOptions = module.e(false, false);
                i.b.b.i.a clockOffsetProviderScope = module.b();
                List clockOffsetProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 clockOffsetProviderType = a0.b(ClockOffsetProvider.class);
                i.b.b.c.a clockOffsetProviderBean = new i.b.b.c.a(clockOffsetProviderScope, clockOffsetProviderType, null, clockOffsetProviderDefinition, singleKind, clockOffsetProviderSecondaryTypes, clockOffsetProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), clockOffsetProviderBean);
                OrientationHandlerDefinition orientationHandlerDefinition = OrientationHandlerDefinition.INSTANCE;
                i.b.b.c.f_2 orientationHandlerOptions = module.e(false, false);
                i.b.b.i.a orientationHandlerScope = module.b();
                List orientationHandlerSecondaryTypes = e.t.l.f();
                e.d0.c_2 orientationHandlerType = a0.b(OrientationHandler.class);
                i.b.b.c.a orientationHandlerBean = new i.b.b.c.a(orientationHandlerScope, orientationHandlerType, null, orientationHandlerDefinition, singleKind, orientationHandlerSecondaryTypes, orientationHandlerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), orientationHandlerBean);
                VrRendererDefinition vrRendererDefinition = VrRendererDefinition.INSTANCE;
                i.b.b.c.f_2 vrRendererOptions = module.e(false, false);
                i.b.b.i.a vrRendererScope = module.b();
                List vrRendererSecondaryTypes = e.t.l.f();
                e.d0.c_2 vrRendererType = a0.b(VrRenderer2.class);
                i.b.b.c.a vrRendererBean = new i.b.b.c.a(vrRendererScope, vrRendererType, null, vrRendererDefinition, singleKind, vrRendererSecondaryTypes, vrRendererOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), vrRendererBean);
                DrmDataHandlerDefinition drmDataHandlerDefinition = DrmDataHandlerDefinition.INSTANCE;
                i.b.b.c.f_2 drmDataHandlerOptions = module.e(false, false);
                i.b.b.i.a drmDataHandlerScope = module.b();
                List drmDataHandlerSecondaryTypes = e.t.l.f();
                e.d0.c_2 drmDataHandlerType = a0.b(DrmDataHandler.class);
                i.b.b.c.a drmDataHandlerBean = new i.b.b.c.a(drmDataHandlerScope, drmDataHandlerType, null, drmDataHandlerDefinition, singleKind, drmDataHandlerSecondaryTypes, drmDataHandlerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), drmDataHandlerBean);
                TimeProviderDefinition timeProviderDefinition = TimeProviderDefinition.INSTANCE;
                i.b.b.c.f_2 timeProviderOptions = module.e(false, false);
                i.b.b.i.a timeProviderScope = module.b();
                List timeProviderSecondaryTypes = e.t.l.f();
                e.d0.c_2 timeProviderType = a0.b(TimeProvider.class);
                i.b.b.c.a timeProviderBean = new i.b.b.c.a(timeProviderScope, timeProviderType, null, timeProviderDefinition, singleKind, timeProviderSecondaryTypes, timeProviderOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), timeProviderBean);
                TimerDefinition timerDefinition = TimerDefinition.INSTANCE;
                // Same options call and same kind as the DashMediaSource bean above.
                i.b.b.c.f_2 timerOptions = i.b.b.g.a.f(module, false, false, 2, null);
                i.b.b.i.a timerScope = module.b();
                List timerSecondaryTypes = e.t.l.f();
                e.d0.c_2 timerType = a0.b(Timer.class);
                i.b.b.c.a timerBean = new i.b.b.c.a(timerScope, timerType, null, timerDefinition, factoryKind, timerSecondaryTypes, timerOptions, null, 128, null);
                i.b.b.g.b_2.a(module.a(), timerBean);
                // Both conditions must hold. A lite player never gets AdTrackingListener or
                // AdPlayer, even when isGoogleAdsAvailable returns true, and a non-lite player
                // gets them only when it does.
                if (AdUtilsKt.isGoogleAdsAvailable() && !isLite) {
                    AdTrackingListenerDefinition adTrackingListenerDefinition = AdTrackingListenerDefinition.INSTANCE;
                    i.b.b.c.f_2 adTrackingListenerOptions = module.e(false, false);
                    i.b.b.i.a adTrackingListenerScope = module.b();
                    List adTrackingListenerSecondaryTypes = e.t.l.f();
                    e.d0.c_2 adTrackingListenerType = a0.b(AdTrackingListener.class);
                    i.b.b.c.a adTrackingListenerBean = new i.b.b.c.a(adTrackingListenerScope, adTrackingListenerType, null, adTrackingListenerDefinition, singleKind, adTrackingListenerSecondaryTypes, adTrackingListenerOptions, null, 128, null);
                    i.b.b.g.b_2.a(module.a(), adTrackingListenerBean);
                    AdPlayerDefinition adPlayerDefinition = AdPlayerDefinition.INSTANCE;
                    i.b.b.c.f_2 adPlayerOptions = module.e(false, false);
                    i.b.b.i.a adPlayerScope = module.b();
                    List adPlayerSecondaryTypes = e.t.l.f();
                    e.d0.c_2 adPlayerType = a0.b(AdPlayer.class);
                    i.b.b.c.a adPlayerBean = new i.b.b.c.a(adPlayerScope, adPlayerType, null, adPlayerDefinition, singleKind, adPlayerSecondaryTypes, adPlayerOptions, null, 128, null);
                    i.b.b.g.b_2.a(module.a(), adPlayerBean);
                }
            }

            /**
             * invoke casts its argument to i.b.b.g.a, so an argument of any other type throws
             * ClassCastException. It returns s.a only after every declaration has run.
             */
            @Override
            public Object invoke(Object module) {
                declareDefinitions((i.b.b.g.a) module);
                return s.a;
            }
        }
        // The declaration object is handed to i.b.c.c_2.b with false, false, 3 and null, and that
        // call's result is what playerModule returns.
        return i.b.c.c_2.b(false, false, new PlayerModuleDeclaration(), 3, null);
    }

    /**
     * Returns a zero-argument function that reads the TTML region tweak each time it is invoked.
     * Only playerConfigService is captured, not the boolean, so the value comes from whatever
     * getPlayerConfig returns at invoke time.
     */
    private static final e.y.c.a<Boolean> ttmlRegionWorkaroundFlag(final PlayerConfigService playerConfigService) {
        final class TtmlRegionWorkaroundFlag extends e.y.d.n implements e.y.c.a {
            TtmlRegionWorkaroundFlag() {
                super(0);
            }

            public final boolean isEnabled() {
                return playerConfigService.getPlayerConfig().getTweaksConfig().getShouldApplyTtmlRegionWorkaround();
            }

            @Override
            public Object invoke() {
                // The primitive result is boxed here, so callers of the raw e.y.c.a receive a
                // Boolean object.
                return isEnabled();
            }
        }
        return new TtmlRegionWorkaroundFlag();
    }

    /**
     * Public entry that returns the same object as ttmlRegionWorkaroundFlag, typed as the raw
     * e.y.c.a rather than e.y.c.a<Boolean>.
     */
    public static final e.y.c.a ttmlRegionWorkaroundProvider(PlayerConfigService playerConfigService) {
        return ttmlRegionWorkaroundFlag(playerConfigService);
    }

    /**
     * Same shape as the TTML flag. The tweak for emitting all pending metadata at stream end is
     * read from playerConfigService on every invoke, not once at creation.
     */
    private static final e.y.c.a<Boolean> emitPendingMetadataFlag(final PlayerConfigService playerConfigService) {
        final class EmitPendingMetadataFlag extends e.y.d.n implements e.y.c.a {
            EmitPendingMetadataFlag() {
                super(0);
            }

            public final boolean isEnabled() {
                return playerConfigService.getPlayerConfig().getTweaksConfig().getShouldEmitAllPendingMetadataOnStreamEnd();
            }

            @Override
            public Object invoke() {
                // Boxed on return, as in the TTML flag.
                return isEnabled();
            }
        }
        return new EmitPendingMetadataFlag();
    }

    /**
     * Public raw-typed entry that returns the same object as emitPendingMetadataFlag.
     */
    public static final e.y.c.a emitPendingMetadataProvider(PlayerConfigService playerConfigService) {
        return emitPendingMetadataFlag(playerConfigService);
    }
}
