/*
 * Declares the definitions of the cast dependency graph on a Koin module. Each statement pairs a
 * stateless factory object with a type, an optional qualifier and Kind.Single, then adds the
 * resulting BeanDefinition to the module's definition set. Nothing is built while the definitions
 * are declared: every definition uses makeOptions(false, false), so instances are created lazily
 * the first time something resolves them. Dependencies are therefore satisfied by the get chains
 * inside the factories, not by the order of these statements. Types with more than one variant are
 * kept apart by qualifiers: RemoteScope for the playback-facing services and LocalScope.CastScope
 * for the event bus.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlaybackCoordinator;
import com.bitmovin.player.casting.CastSessionListener2;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.quality2.VideoQualityProvider;
import com.bitmovin.player.source.CastRouteSelector;
import com.bitmovin.player.util.ComponentFactory;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

final class CastModuleConfig extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * This shared, stateless instance is what CastModulesKt passes to the Koin module DSL.
     */
    public static final CastModuleConfig INSTANCE = new CastModuleConfig();

    CastModuleConfig() {
        // The arity of 1 means the lambda receives only the Module it fills.
        super(1);
    }

    /**
     * Every definition is attached to the module's root scope and has an empty secondary-type list
     * and empty Properties; the one exception is PlaylistApi, which is bound to CastRouteSelector
     * further down.
     */
    public final void declareDefinitions(org.koin.core.module.Module $this$module) {
        org.koin.core.module.Module module = $this$module;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "$this$module");
        CastContextProviderFactory castContextProviderFactory =
                CastContextProviderFactory.INSTANCE;
        // makeOptions(false, false) means this definition does not override an earlier one with
        // the same type and qualifier, and is not created at start. A second unqualified
        // ComponentFactory would therefore clash, and createCastModule relies on the override flag
        // for exactly this reason when it swaps the messaging service.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(ComponentFactory.class), null, castContextProviderFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        CastFrameworkFactory castFrameworkFactory =
                CastFrameworkFactory.INSTANCE;
        // CastContext depends on the ComponentFactory declared just above, but because both are
        // lazy their declaration order has no effect on creation.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastContext.class), null, castFrameworkFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        PlayerCoreFactory playerCoreFactory =
                PlayerCoreFactory.INSTANCE;
        // CastingPlayer is the widest definition: PlayerCoreFactory resolves seventeen
        // dependencies for it, eight of them under RemoteScope.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastingPlayer.class), null, playerCoreFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        CastMediaControllerFactory castMediaControllerFactory =
                CastMediaControllerFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, castMediaControllerFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        CastPlaybackControllerFactory castPlaybackControllerFactory =
                CastPlaybackControllerFactory.INSTANCE;
        // CastSessionListener2 and CastPlaybackCoordinator are unqualified singles; the
        // coordinator also depends on CastingPlayer, so resolving it builds the player first.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastSessionListener2.class), null, castPlaybackControllerFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        CastApiFactory castApiFactory =
                CastApiFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastPlaybackCoordinator.class), null, castApiFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        // The same qualifier object is used for every RemoteScope definition below. A get must
        // pass the RemoteScope qualifier to reach these definitions; an unqualified get of the
        // same type targets a different definition.
        ScopeQualifier.RemoteScope playbackQualifier =
                ScopeQualifier.RemoteScope.INSTANCE;
        DefaultVrApiFactory vrFactory = DefaultVrApiFactory.INSTANCE;
        // The VrApi is a DefaultVrApi with no dependencies, kept as one RemoteScope instance.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(VrApi.class), playbackQualifier, vrFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
        PlaylistApiFactory playlistFactory = PlaylistApiFactory.INSTANCE;
        // The PlaylistApi definition is kept in a variable so that bind can add a secondary type
        // to this same definition object after it has been added.
        org.koin.core.definition.BeanDefinition playlistDefinition = new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(PlaylistApi.class), playbackQualifier, playlistFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties());
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), playlistDefinition);
        // bind makes the ServiceSourceProvider single reachable through CastRouteSelector as well
        // as through PlaylistApi, without creating a second instance.
        org.koin.dsl.DefinitionBindingKt.bind(playlistDefinition, Reflection.getOrCreateKotlinClass(CastRouteSelector.class));

        // The CastScope-qualified TypedEventEmitter is a separate single from the unqualified
        // emitter that most factories inject; CastSessionManagerFactory and
        // CastSessionMonitorFactory receive both.
        ScopeQualifier.LocalScope.CastScope eventBusQualifier = ScopeQualifier.LocalScope.CastScope.INSTANCE;
        EventBusFactory eventBusFactory = EventBusFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), eventBusQualifier, eventBusFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastSessionManagerFactory castSenderFactory = CastSessionManagerFactory.INSTANCE;
        // In this module, CastMessagingService comes from CastSessionManagerFactory as a
        // CastPlayer2; createCastModule replaces this unqualified definition with
        // CastControllerFactory.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, castSenderFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastPlayerFactory castPlayer = CastPlayerFactory.INSTANCE;
        // PlaybackService is qualified with RemoteScope, so PlaylistApiFactory and
        // PlayerCoreFactory must use that qualifier to obtain the core.CastPlayer that
        // CastPlayerFactory creates.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(PlaybackService.class), playbackQualifier, castPlayer, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        PlaybackEventSourceFactory playbackEventSourceFactory = PlaybackEventSourceFactory.INSTANCE;
        // LatencyProvider is the CastLatencyAdapter single; CastPlayerFactory sets the playback
        // service on it after construction rather than through its constructor.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(LatencyProvider.class), playbackQualifier, playbackEventSourceFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastAdapterFactory castAdapterFactory = CastAdapterFactory.INSTANCE;
        // SubtitleApi, AudioService, VideoQualityProvider and AudioQualityProvider are all
        // RemoteScope singles whose factories start the object before returning it;
        // PlayerCoreFactory resolves each one with the same qualifier.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(SubtitleApi.class), playbackQualifier, castAdapterFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastLoaderFactory castLoaderFactory = CastLoaderFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(AudioService.class), playbackQualifier, castLoaderFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastRendererFactory videoQualityFactory = CastRendererFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(VideoQualityProvider.class), playbackQualifier, videoQualityFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastQualityControllerFactory audioQualityFactory = CastQualityControllerFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), playbackQualifier, audioQualityFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastRouteSourceFactory castRouteSourceFactory = CastRouteSourceFactory.INSTANCE;
        // CastSourcesManager, CastMediaClientListener and CastSourcesMapper are unqualified. The
        // listener factory needs the mapper and the manager, and the messaging-service factories
        // need all three, so all of them share the same instances.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, castRouteSourceFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastSessionSourceFactory sourceSynchronizerFactory = CastSessionSourceFactory.INSTANCE;
        // CastMediaClientListener is built as a CastSourceSynchronizer; CastSessionManagerFactory
        // and CastSessionMonitorFactory both inject it.
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastMediaClientListener.class), null, sourceSynchronizerFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));

        CastDeviceRepositoryFactory repositoryFactory = CastDeviceRepositoryFactory.INSTANCE;
        org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), new org.koin.core.definition.BeanDefinition(module.getRootScope(), Reflection.getOrCreateKotlinClass(CastSourcesMapper.class), null, repositoryFactory, org.koin.core.definition.Kind.Single, kotlin.collections.CollectionsKt.emptyList(), module.makeOptions(false, false), new org.koin.core.definition.Properties()));
    }

    @Override // e.y.c.l
    public Object invoke(Object module) {
        // The cast is unchecked: the DSL passes a Module, and any other argument would throw
        // ClassCastException here.
        declareDefinitions((org.koin.core.module.Module) module);
        // The raw Function1 signature requires an Object result, so Unit is returned in place of a
        // value.
        return Unit.INSTANCE;
    }
}
