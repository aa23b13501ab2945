/*
 * Builds a Koin module that gives one player source its own scope, named after the source's id,
 * and registers in it the objects tied to that source. These cover the source's event emitter,
 * duration tracking, preparation listening, thumbnail loading and parsing, emsg and SCTE metadata
 * handling, media source state aggregation and buffer level control. Each definition is a scoped
 * singleton built lazily by a small Function2 factory class the first time it is requested. Each
 * factory pulls its own dependencies from the same scope with scope.get, so resolving
 * SourceComponents walks almost the whole graph while sharing one instance of each type per scope.
 * Several definitions also answer to a second type through bind. Close callbacks are attached to
 * the definitions whose instances are started or created as disposable, and the InternalSource
 * passed in is captured by the factories that need its id, config or emitter.
 */
package com.bitmovin.player.di;

import android.content.res.AssetManager;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.buffer.BufferController;
import com.bitmovin.player.buffer.BufferLevelGate;
import com.bitmovin.player.buffer.LocalBufferLevelProvider;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.PreparationListener;
import com.bitmovin.player.core.ReleaseListener;
import com.bitmovin.player.core.SourceComponents;
import com.bitmovin.player.core.SourceLoader2;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.cast.latency.DurationProvider;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.cast.latency.SourceDurationTracker;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.ForwardingEventEmitter;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerContext;
import com.bitmovin.player.exoplayer.source.CompositeLoaderFactory;
import com.bitmovin.player.exoplayer.source.MediaSourceLifecycleListener;
import com.bitmovin.player.exoplayer.source.MediaSourceStateAggregator;
import com.bitmovin.player.thumbnail.DefaultThumbnailLoader;
import com.bitmovin.player.thumbnail.DefaultThumbnailService;
import com.bitmovin.player.thumbnail.DefaultThumbnailTrackStore;
import com.bitmovin.player.thumbnail.ThumbnailFetcher;
import com.bitmovin.player.thumbnail.ThumbnailSource;
import com.bitmovin.player.thumbnail.ThumbnailTrackStore;
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser;
import com.bitmovin.player.media.thumbnail.webvtt.DefaultWebVttThumbnailParser;
import com.bitmovin.player.media.thumbnail.webvtt.WebVttThumbnailParser;
import com.bitmovin.player.media.thumbnail.webvtt.WebVttThumbnailTrackParser;
import com.bitmovin.player.metadata2.EmsgMetadataHandler;
import com.bitmovin.player.metadata2.MetadataHolder;
import com.bitmovin.player.metadata2.PlaybackMetadataBinding;
import com.bitmovin.player.metadata2.ScteMetadataTranslator;
import com.bitmovin.player.util.CoroutineScopeProvider;
import com.bitmovin.player.util.ResolutionProvider;
import com.bitmovin.player.util.TimeScheduler;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Holds the top-level function createSourceModule; the nested Lambda classes below are the module
 * body, the scope body and the per-type factories it hands to the Koin DSL.
 */
public final class SourceModuleKt {
    /**
     * Each call returns a new module with nothing built yet. Instances exist only once a Koin
     * instance that loaded this module opens a scope with the qualifier named after source.getId()
     * and something is requested from it. A null internalSource throws before any module is built.
     */
    public static final org.koin.core.module.Module createSourceModule(InternalSource internalSource) {
        Intrinsics.checkNotNullParameter(internalSource, "source");
        // The two false flags leave eager creation at start and overriding off. The module body is
        // the SourceModuleDefinition lambda, run with the new module as its receiver.
        return org.koin.dsl.ModuleKt.module(false, false, new SourceModuleDefinition(internalSource));
    }

    // Declares a scope named after the source id that holds all source-level bindings.
    static final class SourceModuleDefinition extends Lambda implements Function1 {
        /**
         * The source whose id names the scope; it is passed on unchanged to ModuleScopeDefiner so
         * the factories can capture it.
         */
        private final InternalSource source;

        SourceModuleDefinition(InternalSource internalSource) {
            // Arity 1 matches the single receiver argument Koin passes to invoke.
            super(1);
            this.source = internalSource;
        }

        /**
         * The scope qualifier is the source id string, so only a scope opened under exactly that
         * name reaches the bindings defined below; a source with a different id gets a separate
         * scope.
         */
        public final void defineModule(org.koin.core.module.Module module) {
            Intrinsics.checkNotNullParameter(module, "$this$module");
            module.scope(org.koin.core.qualifier.QualifierKt.named(source.getId()), new ModuleScopeDefiner(source));
        }

        /**
         * Koin calls this with the Module as the receiver argument; the cast assumes that type,
         * and Unit.INSTANCE is the Kotlin return value of a Unit lambda.
         */
        @Override
        public Object invoke(Object obj) {
            defineModule((org.koin.core.module.Module) obj);
            return Unit.INSTANCE;
        }

        /**
         * Body of the per-source scope, run with the scope DSL as receiver. It adds one scoped
         * singleton definition per type and wires secondary types and close callbacks, keeping the
         * same source for the factories that need it.
         */
        static final class ModuleScopeDefiner extends Lambda implements Function1 {
            private final InternalSource source;

            ModuleScopeDefiner(InternalSource internalSource) {
                super(1);
                this.source = internalSource;
            }

            /**
             * Every definition here uses Kind.Single under the scope's qualifier, an empty
             * secondary-type list at creation and default options, so each type yields at most one
             * instance per open scope, built on first lookup. The order of addDefinition calls
             * does not fix creation order; that comes from the scope.get calls each factory makes.
             * Types such as CoroutineScopeProvider, StoreRegistry, ExoPlayerWrapper and
             * DeficiencyReporting have no definition in this module, so scope.get throws if Koin
             * cannot resolve them elsewhere.
             */
            public final void defineBindings(org.koin.dsl.ScopeDSL scopeDsl) {
                Intrinsics.checkNotNullParameter(scopeDsl, "$this$scope");
                // The emitter factory captures the source because it returns the source's own
                // emitter instead of creating a new one.
                SourceEventBusFactory sourceEventBusFactory = new SourceEventBusFactory(source);
                org.koin.core.definition.Kind single = org.koin.core.definition.Kind.Single;
                // Unqualified TypedEventEmitter binding: every scope.get of TypedEventEmitter with
                // a null qualifier in this scope, which most factories below make, receives the
                // started emitter from SourceEventBusFactory.
                org.koin.core.definition.BeanDefinition sourceEventBusDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, sourceEventBusFactory, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), sourceEventBusDefinition);
                // Shared close callback for the three definitions whose factories call start() on
                // the instance they return: the event bus, the duration tracker and the
                // preparation listener.
                StopPlayerAction stopService = StopPlayerAction.INSTANCE;
                // Attached here because SourceEventBusFactory starts the emitter before handing it
                // out.
                org.koin.dsl.DefinitionBindingKt.onClose(sourceEventBusDefinition, stopService);

                // Second TypedEventEmitter binding, told apart only by the SourceScope qualifier.
                // Its factory returns the unqualified emitter, so a lookup with this qualifier
                // yields the same object as one without.
                org.koin.core.definition.BeanDefinition sourceEventEmitterDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), ScopeQualifier.LocalScope.SourceScope.INSTANCE, SourceEventEmitterFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), sourceEventEmitterDefinition);

                // Wraps the existing source rather than building one, so the scope hands out the
                // very instance passed to createSourceModule.
                SourceItemProvider sourceItemProvider = new SourceItemProvider(source);
                org.koin.core.definition.BeanDefinition internalSourceDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(InternalSource.class), null, sourceItemProvider, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), internalSourceDefinition);
                // Adds Source as a secondary type, so a lookup of the public Source type in this
                // scope resolves to this same InternalSource.
                org.koin.dsl.DefinitionBindingKt.bind(internalSourceDefinition, Reflection.getOrCreateKotlinClass(Source.class));

                // DurationProvider comes from SourceEventHandlerFactory as a started
                // SourceDurationTracker. LocalBufferLevelProvider and SourceComponents both
                // receive this one instance.
                org.koin.core.definition.BeanDefinition durationProviderDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(DurationProvider.class), null, SourceEventHandlerFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), durationProviderDefinition);
                // Close callback here because that factory starts the tracker before returning it.
                org.koin.dsl.DefinitionBindingKt.onClose(durationProviderDefinition, stopService);

                // PreparationListener comes from SourceWatcherFactory as a started SourceLoader2.
                org.koin.core.definition.BeanDefinition preparationListenerDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(PreparationListener.class), null, SourceWatcherFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), preparationListenerDefinition);
                // onClose returns the definition, so bind is chained onto it. ReleaseListener
                // lookups in this scope then get the same SourceLoader2, which
                // SourceObserverFactory passes into MediaSourceStateAggregator.
                org.koin.dsl.DefinitionBindingKt.bind(org.koin.dsl.DefinitionBindingKt.onClose(preparationListenerDefinition, stopService), Reflection.getOrCreateKotlinClass(ReleaseListener.class));

                // Store with no dependencies; its single instance goes only to the thumbnail
                // service built in SourceLoaderFactory.
                org.koin.core.definition.BeanDefinition thumbnailTrackStoreDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(ThumbnailTrackStore.class), null, ThumbnailTrackStoreFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), thumbnailTrackStoreDefinition);

                // ThumbnailFetcher is built from the AssetManager and the coroutine provider.
                // Through this single definition it is shared by both thumbnail parsers, the
                // WebVTT track parser and the image playlist parser.
                org.koin.core.definition.BeanDefinition thumbnailFetcherDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(ThumbnailFetcher.class), null, AssetSourceFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), thumbnailFetcherDefinition);

                // One WebVTT thumbnail parser per scope, wrapping its own ExoPlayer WebvttDecoder.
                org.koin.core.definition.BeanDefinition webVttThumbnailParserDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(WebVttThumbnailParser.class), null, ParserFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), webVttThumbnailParserDefinition);

                // The track parser combines the shared fetcher with the parser defined just above.
                org.koin.core.definition.BeanDefinition webVttThumbnailTrackParserDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(WebVttThumbnailTrackParser.class), null, DownloaderFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), webVttThumbnailTrackParserDefinition);

                // The image media playlist parser is built from the same shared fetcher.
                org.koin.core.definition.BeanDefinition imageMediaPlaylistParserDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(ImageMediaPlaylistParser.class), null, PlaybackSourceFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), imageMediaPlaylistParserDefinition);

                // Captures the source because the thumbnail service is created with the source's
                // id and config.
                SourceLoaderFactory sourceLoaderFactory = new SourceLoaderFactory(source);
                // ThumbnailSource resolves to a DefaultThumbnailService that takes the track store
                // and both parsers, so its first lookup also creates whichever of those do not
                // exist yet.
                org.koin.core.definition.BeanDefinition thumbnailServiceDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(ThumbnailSource.class), null, sourceLoaderFactory, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), thumbnailServiceDefinition);
                // Second shared close callback, used for the thumbnail service, the emsg handler
                // and the metadata binding definitions.
                DisposeContainerAction dispose = DisposeContainerAction.INSTANCE;
                org.koin.dsl.DefinitionBindingKt.onClose(thumbnailServiceDefinition, dispose);

                // One TimeScheduler per scope, shared by ScteMetadataTranslator and
                // SourceComponents, so both work on the same scheduler instance.
                org.koin.core.definition.BeanDefinition timeSchedulerDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(TimeScheduler.class), null, ContainerFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), timeSchedulerDefinition);

                // Captures the source for its id, which is passed to the emsg handler.
                SourceTrackerFactory sourceTrackerFactory = new SourceTrackerFactory(source);
                // EmsgMetadataHandler is built with the source id, the store registry, the
                // unqualified source emitter and the player wrapper.
                org.koin.core.definition.BeanDefinition emsgMetadataHandlerDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(EmsgMetadataHandler.class), null, sourceTrackerFactory, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), emsgMetadataHandlerDefinition);
                org.koin.dsl.DefinitionBindingKt.onClose(emsgMetadataHandlerDefinition, dispose);

                // Captures the source for its id, which is passed to the SCTE translator.
                ComponentFactory componentFactory = new ComponentFactory(source);
                // PlaybackMetadataBinding resolves to a ScteMetadataTranslator, which also takes
                // the shared TimeScheduler.
                org.koin.core.definition.BeanDefinition metadataBindingDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(PlaybackMetadataBinding.class), null, componentFactory, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), metadataBindingDefinition);
                org.koin.dsl.DefinitionBindingKt.onClose(metadataBindingDefinition, dispose);

                // The aggregator depends on ReleaseListener, which resolves to the SourceLoader2
                // bound above, and on InternalSource, which resolves to the captured source.
                org.koin.core.definition.BeanDefinition sourceObserverDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(MediaSourceStateAggregator.class), null, SourceObserverFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), sourceObserverDefinition);
                // SourceComponents asks for MediaSourceLifecycleListener, so this bind is what
                // hands it the aggregator.
                org.koin.dsl.DefinitionBindingKt.bind(sourceObserverDefinition, Reflection.getOrCreateKotlinClass(MediaSourceLifecycleListener.class));

                // CompositeLoaderFactory is configured only by the rebuffering flag from the
                // player config, and LocalBufferLevelProvider and SourceComponents share the one
                // instance.
                org.koin.core.definition.BeanDefinition compositeLoaderFactoryDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(CompositeLoaderFactory.class), null, RebufferingConfigFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), compositeLoaderFactoryDefinition);

                // Captures the source for its id, which is passed to the buffer level provider.
                SourceEventBinderFactory sourceEventBinderFactory = new SourceEventBinderFactory(source);
                // LocalBufferLevelProvider draws on the duration tracker and
                // CompositeLoaderFactory defined above, plus config, latency and context objects
                // that this module does not define.
                org.koin.core.definition.BeanDefinition localBufferLevelProviderDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(LocalBufferLevelProvider.class), null, sourceEventBinderFactory, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), localBufferLevelProviderDefinition);

                // BufferController resolves to a BufferLevelGate over the local buffer level
                // provider. No other factory here requests that provider, so it is reached only
                // through this gate.
                org.koin.core.definition.BeanDefinition bufferControllerDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(BufferController.class), null, ServiceFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), bufferControllerDefinition);

                // SourceComponents is the aggregate. Resolving it creates every definition in this
                // scope except the SourceScope-qualified emitter alias, either directly or through
                // the dependencies of what it requests.
                org.koin.core.definition.BeanDefinition sourceComponentsDefinition = new org.koin.core.definition.BeanDefinition<>(scopeDsl.getScopeQualifier(), Reflection.getOrCreateKotlinClass(SourceComponents.class), null, PlayerControllerFactory.INSTANCE, single, CollectionsKt.emptyList(), new org.koin.core.definition.Options(false, false, false), new org.koin.core.definition.Properties());
                org.koin.core.module.ModuleKt.addDefinition(scopeDsl.getDefinitions(), sourceComponentsDefinition);
            }

            /**
             * Koin calls this with the ScopeDSL as the receiver argument; the cast assumes that
             * type.
             */
            @Override
            public Object invoke(Object obj) {
                defineBindings((org.koin.dsl.ScopeDSL) obj);
                return Unit.INSTANCE;
            }

            /**
             * Stateless factory for the image media playlist parser; constructor arguments are
             * fetched into locals first, so the ThumbnailFetcher exists before the parser is
             * constructed.
             */
            static final class PlaybackSourceFactory extends Lambda<ImageMediaPlaylistParser>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ImageMediaPlaylistParser> {
                /**
                 * A single shared instance is enough because the factory holds no state; the other
                 * stateless factories below follow the same pattern.
                 */
                public static final PlaybackSourceFactory INSTANCE = new PlaybackSourceFactory();

                PlaybackSourceFactory() {
                    // Arity 2 matches the pair of scope and definition parameters that Koin passes
                    // to every definition factory.
                    super(2);
                }

                @Override
                public final ImageMediaPlaylistParser invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    // Every factory null-checks the receiver and the parameters, though none of
                    // them reads the parameters.
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // This is the same ThumbnailFetcher instance that WebVttThumbnailTrackParser
                    // receives, since its definition is a scoped singleton.
                    ThumbnailFetcher thumbnailFetcher = (ThumbnailFetcher) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailFetcher.class), null, null);
                    DeficiencyReporting deficiencyReporting = (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null);
                    CoroutineScopeProvider coroutineScopeProvider = (CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null);
                    return new ImageMediaPlaylistParser(coroutineScopeProvider, thumbnailFetcher, deficiencyReporting);
                }
            }

            /**
             * Unlike the stateless factories it is created per module and holds the source, whose
             * id and config it needs for the thumbnail service.
             */
            static final class SourceLoaderFactory extends Lambda<ThumbnailSource>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailSource> {
                private final InternalSource source;

                SourceLoaderFactory(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final ThumbnailSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedDisposable");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // Arguments are evaluated left to right. Unless they already exist, the track
                    // store, then the WebVTT track parser (and with it the fetcher and WebVTT
                    // parser), then the image playlist parser are created in that order.
                    // source.getConfig() is read at this moment, on first lookup.
                    return new DefaultThumbnailService(source.getId(), source.getConfig(), (CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (ResolutionProvider) scope.get(Reflection.getOrCreateKotlinClass(ResolutionProvider.class), null, null), (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null), (ThumbnailTrackStore) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailTrackStore.class), null, null), (WebVttThumbnailTrackParser) scope.get(Reflection.getOrCreateKotlinClass(WebVttThumbnailTrackParser.class), null, null), (ImageMediaPlaylistParser) scope.get(Reflection.getOrCreateKotlinClass(ImageMediaPlaylistParser.class), null, null));
                }
            }

            /**
             * Creates an empty TimeScheduler for MetadataHolder values; nothing is taken from the
             * scope.
             */
            static final class ContainerFactory extends Lambda<TimeScheduler<MetadataHolder>>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TimeScheduler<MetadataHolder>> {
                public static final ContainerFactory INSTANCE = new ContainerFactory();

                ContainerFactory() {
                    super(2);
                }

                @Override
                public final TimeScheduler<MetadataHolder> invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return new TimeScheduler<>();
                }
            }

            /**
             * Holds the source only for its id, which the emsg handler receives.
             */
            static final class SourceTrackerFactory extends Lambda<EmsgMetadataHandler>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, EmsgMetadataHandler> {
                private final InternalSource source;

                SourceTrackerFactory(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final EmsgMetadataHandler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedDisposable");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The unqualified TypedEventEmitter lookup returns the source's started
                    // emitter, so creating this handler also runs SourceEventBusFactory if it has
                    // not run in this scope yet.
                    return new EmsgMetadataHandler(source.getId(), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null));
                }
            }

            /**
             * Holds the source for its id and builds the SCTE translator that serves as
             * PlaybackMetadataBinding.
             */
            static final class ComponentFactory extends Lambda<PlaybackMetadataBinding>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaybackMetadataBinding> {
                private final InternalSource source;

                ComponentFactory(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final PlaybackMetadataBinding invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedDisposable");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The TimeScheduler lookup returns the scope's single scheduler, the same one
                    // later put into SourceComponents.
                    return new ScteMetadataTranslator(source.getId(), (CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (TimeScheduler) scope.get(Reflection.getOrCreateKotlinClass(TimeScheduler.class), null, null));
                }
            }

            /**
             * Stateless factory for the media source state aggregator, which also serves
             * MediaSourceLifecycleListener lookups.
             */
            static final class SourceObserverFactory extends Lambda<MediaSourceStateAggregator>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MediaSourceStateAggregator> {
                public static final SourceObserverFactory INSTANCE = new SourceObserverFactory();

                SourceObserverFactory() {
                    super(2);
                }

                @Override
                public final MediaSourceStateAggregator invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // ReleaseListener has no factory of its own; it resolves through the bind on
                    // the PreparationListener definition. Creating the aggregator therefore also
                    // creates and starts the SourceLoader2 if it does not exist yet.
                    return new MediaSourceStateAggregator((CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null), (ReleaseListener) scope.get(Reflection.getOrCreateKotlinClass(ReleaseListener.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (InternalSource) scope.get(Reflection.getOrCreateKotlinClass(InternalSource.class), null, null));
                }
            }

            /**
             * Stateless factory whose only input is one flag from the player configuration.
             */
            static final class RebufferingConfigFactory extends Lambda<CompositeLoaderFactory>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CompositeLoaderFactory> {
                public static final RebufferingConfigFactory INSTANCE = new RebufferingConfigFactory();

                RebufferingConfigFactory() {
                    super(2);
                }

                @Override
                public final CompositeLoaderFactory invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The flag is read once, when the first lookup creates the instance; later
                    // lookups in the same scope reuse that instance without reading the config
                    // again.
                    return new CompositeLoaderFactory(((PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null)).getPlayerConfig().getAdaptationConfig().isRebufferingAllowed());
                }
            }

            /**
             * Holds the source for its id and builds the per-source buffer level provider.
             */
            static final class SourceEventBinderFactory extends Lambda<LocalBufferLevelProvider>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LocalBufferLevelProvider> {
                private final InternalSource source;

                SourceEventBinderFactory(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final LocalBufferLevelProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // DurationProvider and CompositeLoaderFactory resolve to this scope's started
                    // tracker and loader factory. PlayerConfigService, LatencyProvider and
                    // PlayerContext have no definition in this module.
                    return new LocalBufferLevelProvider(source.getId(), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null), (DurationProvider) scope.get(Reflection.getOrCreateKotlinClass(DurationProvider.class), null, null), (PlayerContext) scope.get(Reflection.getOrCreateKotlinClass(PlayerContext.class), null, null), (CompositeLoaderFactory) scope.get(Reflection.getOrCreateKotlinClass(CompositeLoaderFactory.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null));
                }
            }

            /**
             * Stateless factory that puts a BufferLevelGate behind the BufferController type.
             */
            static final class ServiceFactory extends Lambda<BufferController>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BufferController> {
                public static final ServiceFactory INSTANCE = new ServiceFactory();

                ServiceFactory() {
                    super(2);
                }

                @Override
                public final BufferController invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // This is the only factory that requests LocalBufferLevelProvider, so the
                    // provider is built the first time the gate is.
                    return new BufferLevelGate((StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (LocalBufferLevelProvider) scope.get(Reflection.getOrCreateKotlinClass(LocalBufferLevelProvider.class), null, null));
                }
            }

            /**
             * Stateless factory for the aggregate of per-source components; its lookups drive
             * creation of nearly the whole scope.
             */
            static final class PlayerControllerFactory extends Lambda<SourceComponents>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SourceComponents> {
                public static final PlayerControllerFactory INSTANCE = new PlayerControllerFactory();

                PlayerControllerFactory() {
                    super(2);
                }

                @Override
                public final SourceComponents invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The lookup order fixes creation order. The emitter and duration tracker
                    // start before the aggregator and its loader, and the thumbnail chain is built
                    // before the emsg and SCTE metadata handlers.
                    ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
                    StoreRegistry storeRegistry = (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
                    DurationProvider durationProvider = (DurationProvider) scope.get(Reflection.getOrCreateKotlinClass(DurationProvider.class), null, null);
                    MediaSourceLifecycleListener mediaSourceObserver = (MediaSourceLifecycleListener) scope.get(Reflection.getOrCreateKotlinClass(MediaSourceLifecycleListener.class), null, null);
                    // Casting is optional, so this lookup may yield null.
                    CastSourcesManager castSourcesManager = (CastSourcesManager) scope.getOrNull(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null);
                    ThumbnailSource thumbnailService = (ThumbnailSource) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailSource.class), null, null);
                    TimeScheduler timeScheduler = (TimeScheduler) scope.get(Reflection.getOrCreateKotlinClass(TimeScheduler.class), null, null);
                    EmsgMetadataHandler emsgMetadataHandler = (EmsgMetadataHandler) scope.get(Reflection.getOrCreateKotlinClass(EmsgMetadataHandler.class), null, null);
                    PlaybackMetadataBinding metadataBinding = (PlaybackMetadataBinding) scope.get(Reflection.getOrCreateKotlinClass(PlaybackMetadataBinding.class), null, null);
                    CompositeLoaderFactory compositeLoaderFactory = (CompositeLoaderFactory) scope.get(Reflection.getOrCreateKotlinClass(CompositeLoaderFactory.class), null, null);
                    BufferController bufferController = (BufferController) scope.get(Reflection.getOrCreateKotlinClass(BufferController.class), null, null);
                    // castSourcesManager may be null here. The other arguments come from
                    // scope.get, which throws rather than returning null when a type cannot be
                    // resolved.
                    return new SourceComponents(exoPlayerWrapper, storeRegistry, castSourcesManager, durationProvider, mediaSourceObserver, thumbnailService, timeScheduler, emsgMetadataHandler, metadataBinding, compositeLoaderFactory, bufferController);
                }
            }

            /**
             * Returns the source's own ForwardingEventEmitter rather than a new object, after
             * linking and starting it. Because the definition is a scoped singleton, this runs
             * once per scope.
             */
            static final class SourceEventBusFactory extends Lambda<TypedEventEmitter<SourceEvent, PrivateEvent>>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TypedEventEmitter<SourceEvent, PrivateEvent>> {
                private final InternalSource source;

                SourceEventBusFactory(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final TypedEventEmitter<SourceEvent, PrivateEvent> invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedService");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The emitter is taken from the source, so the object the source already
                    // exposes becomes the scope's unqualified TypedEventEmitter.
                    ForwardingEventEmitter<SourceEvent, PrivateEvent> eventEmitter = source.getEventEmitter();
                    // Connects the player-scoped emitter to the source's own emitter.
                    eventEmitter.attachEmitter((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), ScopeQualifier.LocalScope.PlayerScope.INSTANCE, null));
                    eventEmitter.start();
                    return eventEmitter;
                }
            }

            /**
             * Alias factory: it answers the SourceScope-qualified lookup with the unqualified
             * emitter, so both names yield one instance.
             */
            static final class SourceEventEmitterFactory extends Lambda<TypedEventEmitter<SourceEvent, ?>>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TypedEventEmitter<SourceEvent, ?>> {
                public static final SourceEventEmitterFactory INSTANCE = new SourceEventEmitterFactory();

                SourceEventEmitterFactory() {
                    super(2);
                }

                @Override
                public final TypedEventEmitter<SourceEvent, ?> invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The null qualifier selects the SourceEventBusFactory definition. Passing the
                    // SourceScope qualifier here instead would make this factory resolve its own
                    // definition again.
                    return (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
                }
            }

            /**
             * Ignores the scope and returns the captured source, so InternalSource and Source
             * lookups give back the object passed to createSourceModule.
             */
            static final class SourceItemProvider extends Lambda<InternalSource>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, InternalSource> {
                private final InternalSource source;

                SourceItemProvider(InternalSource internalSource) {
                    super(2);
                    this.source = internalSource;
                }

                @Override
                public final InternalSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return source;
                }
            }

            /**
             * Builds the duration tracker and calls start() on it before handing it out; the stop
             * callback on this definition is its counterpart when the scope closes.
             */
            static final class SourceEventHandlerFactory extends Lambda<DurationProvider>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DurationProvider> {
                public static final SourceEventHandlerFactory INSTANCE = new SourceEventHandlerFactory();

                SourceEventHandlerFactory() {
                    super(2);
                }

                @Override
                public final DurationProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedService");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // The tracker receives the unqualified source emitter, the wrapper and this
                    // scope's InternalSource, which is the captured source.
                    SourceDurationTracker sourceDurationTracker = new SourceDurationTracker((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (InternalSource) scope.get(Reflection.getOrCreateKotlinClass(InternalSource.class), null, null));
                    sourceDurationTracker.start();
                    return sourceDurationTracker;
                }
            }

            /**
             * Builds and starts a SourceLoader2, which serves both PreparationListener and
             * ReleaseListener lookups in this scope.
             */
            static final class SourceWatcherFactory extends Lambda<PreparationListener>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PreparationListener> {
                public static final SourceWatcherFactory INSTANCE = new SourceWatcherFactory();

                SourceWatcherFactory() {
                    super(2);
                }

                @Override
                public final PreparationListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scopedService");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    // Takes the same emitter, source and store registry instances as the other
                    // definitions in this scope.
                    SourceLoader2 preparationService = new SourceLoader2((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (InternalSource) scope.get(Reflection.getOrCreateKotlinClass(InternalSource.class), null, null), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null));
                    preparationService.start();
                    return preparationService;
                }
            }

            /**
             * Creates an empty DefaultThumbnailTrackStore; nothing is taken from the scope.
             */
            static final class ThumbnailTrackStoreFactory extends Lambda<ThumbnailTrackStore>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailTrackStore> {
                public static final ThumbnailTrackStoreFactory INSTANCE = new ThumbnailTrackStoreFactory();

                ThumbnailTrackStoreFactory() {
                    super(2);
                }

                @Override
                public final ThumbnailTrackStore invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return new DefaultThumbnailTrackStore();
                }
            }

            /**
             * Builds the thumbnail loader from the Android AssetManager and the coroutine
             * provider, neither of which is defined in this module.
             */
            static final class AssetSourceFactory extends Lambda<ThumbnailFetcher>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailFetcher> {
                public static final AssetSourceFactory INSTANCE = new AssetSourceFactory();

                AssetSourceFactory() {
                    super(2);
                }

                @Override
                public final ThumbnailFetcher invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return new DefaultThumbnailLoader((AssetManager) scope.get(Reflection.getOrCreateKotlinClass(AssetManager.class), null, null), (CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null));
                }
            }

            /**
             * Each call creates a new ExoPlayer WebvttDecoder; with the scoped singleton
             * definition, that means one decoder per scope.
             */
            static final class ParserFactory extends Lambda<WebVttThumbnailParser>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, WebVttThumbnailParser> {
                public static final ParserFactory INSTANCE = new ParserFactory();

                ParserFactory() {
                    super(2);
                }

                @Override
                public final WebVttThumbnailParser invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return new DefaultWebVttThumbnailParser(new com.google.android.exoplayer2.text.webvtt.WebvttDecoder());
                }
            }

            /**
             * Builds the WebVTT track parser from the shared fetcher, the scope's WebVTT parser
             * and deficiency reporting.
             */
            static final class DownloaderFactory extends Lambda<WebVttThumbnailTrackParser>
                    implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, WebVttThumbnailTrackParser> {
                public static final DownloaderFactory INSTANCE = new DownloaderFactory();

                DownloaderFactory() {
                    super(2);
                }

                @Override
                public final WebVttThumbnailTrackParser invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
                    Intrinsics.checkNotNullParameter(scope, "$this$scoped");
                    Intrinsics.checkNotNullParameter(parameters, "it");
                    return new WebVttThumbnailTrackParser((ThumbnailFetcher) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailFetcher.class), null, null), (WebVttThumbnailParser) scope.get(Reflection.getOrCreateKotlinClass(WebVttThumbnailParser.class), null, null), (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null));
                }
            }
        }
    }
}
