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
import com.bitmovin.player.playlist.InternalPlaylistApi;
import com.bitmovin.player.util.ComponentFactory;
import com.google.android.gms.cast.framework.b_2;

import e.s;
import e.y.d.a0;

/**
 * Declares every definition of the default cast module. invoke receives the module and forwards it
 * to declareDefinitions.
 */
final class CastModuleConfig extends e.y.d.n implements e.y.c.l {
    public static final CastModuleConfig INSTANCE = new CastModuleConfig();

    CastModuleConfig() {
        super(1);
    }

    /**
     * Every definition here is unqualified except two groups: the playback-scoped ones under
     * PlaybackQualifier, and the event bus under EventBusQualifier. Lookups must use the same
     * qualifier as the registration to find it.
     */
    public final void declareDefinitions(i.b.b.g.a $this$module) {
        i.b.b.g.a module = $this$module;
        e.y.d.m.e(module, "$this$module");
        CastContextProviderFactory castContextProviderFactory =
                CastContextProviderFactory.INSTANCE;
        // ComponentFactory and b_2 are the roots: nearly every cast factory below resolves b_2,
        // and CastFrameworkFactory needs ComponentFactory to produce it.
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(ComponentFactory.class), null, castContextProviderFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        CastFrameworkFactory castFrameworkFactory =
                CastFrameworkFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(b_2.class), null, castFrameworkFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        PlayerCoreFactory playerCoreFactory =
                PlayerCoreFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastingPlayer.class), null, playerCoreFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        CastMediaControllerFactory castMediaControllerFactory =
                CastMediaControllerFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastMediaLoader.class), null, castMediaControllerFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        CastPlaybackControllerFactory castPlaybackControllerFactory =
                CastPlaybackControllerFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastSessionListener2.class), null, castPlaybackControllerFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        CastApiFactory castApiFactory =
                CastApiFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastPlaybackCoordinator.class), null, castApiFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        // Definitions under this qualifier form the playback-scoped set that PlayerCoreFactory
        // resolves. Registering one without it would not be found by those lookups.
        Qualifiers.PlaybackQualifier playbackQualifier =
                Qualifiers.PlaybackQualifier.INSTANCE;
        DefaultVrApiFactory vrFactory = DefaultVrApiFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(VrApi.class), playbackQualifier, vrFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
        PlaylistApiFactory playlistFactory = PlaylistApiFactory.INSTANCE;
        i.b.b.c.a playlistDefinition = new i.b.b.c.a(module.b(), a0.b(PlaylistApi.class), playbackQualifier, playlistFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null);
        i.b.b.g.b_2.a(module.a(), playlistDefinition);
        // InternalPlaylistApi is attached to this same definition, which is why it is kept in a
        // local instead of being built inline.
        i.b.c.a.a(playlistDefinition, a0.b(InternalPlaylistApi.class));

        Qualifiers.Events.EventBusQualifier eventBusQualifier = Qualifiers.Events.EventBusQualifier.INSTANCE;
        EventBusFactory eventBusFactory = EventBusFactory.INSTANCE;
        // The event bus shares its type with the unqualified emitter, and only the qualifier
        // separates them. Dropping it would merge the two lookups.
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(TypedEventEmitter.class), eventBusQualifier, eventBusFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastSessionManagerFactory castSenderFactory = CastSessionManagerFactory.INSTANCE;
        // Unqualified CastMessagingService. createCastModule registers CastControllerFactory for
        // this same type after these declarations.
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastMessagingService.class), null, castSenderFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastPlayerFactory castPlayer = CastPlayerFactory.INSTANCE;
        // PlaybackService, LatencyProvider, SubtitleApi, AudioService, VideoQualityProvider and
        // AudioQualityProvider all carry PlaybackQualifier, matching how PlayerCoreFactory looks
        // them up.
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(PlaybackService.class), playbackQualifier, castPlayer, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        PlaybackEventSourceFactory playbackEventSourceFactory = PlaybackEventSourceFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(LatencyProvider.class), playbackQualifier, playbackEventSourceFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastAdapterFactory castAdapterFactory = CastAdapterFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(SubtitleApi.class), playbackQualifier, castAdapterFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastLoaderFactory castLoaderFactory = CastLoaderFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(AudioService.class), playbackQualifier, castLoaderFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastRendererFactory videoQualityFactory = CastRendererFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(VideoQualityProvider.class), playbackQualifier, videoQualityFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastQualityControllerFactory audioQualityFactory = CastQualityControllerFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(AudioQualityProvider.class), playbackQualifier, audioQualityFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastRouteSourceFactory castRouteSourceFactory = CastRouteSourceFactory.INSTANCE;
        // The sources manager, media client listener and sources mapper stay unqualified, because
        // both messaging-service factories resolve them without a qualifier.
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastSourcesManager.class), null, castRouteSourceFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastSessionSourceFactory sourceSynchronizerFactory = CastSessionSourceFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastMediaClientListener.class), null, sourceSynchronizerFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        CastDeviceRepositoryFactory repositoryFactory = CastDeviceRepositoryFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastSourcesMapper.class), null, repositoryFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));
    }

    @Override // e.y.c.l
    public Object invoke(Object module) {
        // The argument is cast to the module type; any other object throws ClassCastException.
        declareDefinitions((i.b.b.g.a) module);
        return s.a;
    }
}
