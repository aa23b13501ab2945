/*
 * Builds the SubtitleApi that CastModuleConfig registers under the RemoteScope qualifier. It pulls
 * the messaging service, the unqualified event emitter and the config service from the Koin scope,
 * wraps them in a SubtitleManager, and starts that manager before handing it back.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.subtitle.SubtitleManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastAdapterFactory extends kotlin.jvm.internal.Lambda<SubtitleApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SubtitleApi> {
    /**
     * A single shared, stateless instance is given to the module as the definition function; it
     * has no fields, so every resolution runs the same code.
     */
    public static final CastAdapterFactory INSTANCE = new CastAdapterFactory();

    CastAdapterFactory() {
        // The arity of 2 matches Function2: the scope and the definition parameters.
        super(2);
    }

    @Override // e.y.c.p
    public final SubtitleApi invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Each get looks up by type with no qualifier and no parameters; the first lookup of
        // CastMessagingService can build that single and its whole dependency chain.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        SubtitleManager view = new SubtitleManager(messagingService, eventEmitter, configService);
        // start() runs before the object is returned, so a caller that resolves the SubtitleApi
        // gets a manager that is already running; because the definition is Single, this happens
        // once per container.
        view.start();
        return view;
    }
}
