/*
 * Chooses, on every call, which player's LowLatencyApi gets a low latency request, through the
 * private activeApi lookup that each public method calls first. Each method then either forwards
 * to the chosen API or, when none is available, falls back. Nothing is cached between calls, so a
 * switch into or out of casting takes effect on the very next call. A value set on one player is
 * not copied to the other when the target changes.
 */
package com.bitmovin.player.lowlatency;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.DefaultPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Routes every low latency call to the casting player's low latency API while casting, else to
 * the local player's. Casting and destroyed state is read through the providers on each call.
 * Once destroyed, getters return the LatencyProvider defaults and setters do nothing.
 */
public final class LowLatencyController implements LowLatencyApi {
    private final DefaultPlayer localPlayer;
    private final kotlin.jvm.functions.Function0<CastingPlayer> remotePlayerProvider;
    private final kotlin.jvm.functions.Function0<Boolean> isDestroyedProvider;
    private final kotlin.jvm.functions.Function0<Boolean> isCastingProvider;

    /**
     * The three functions are stored without being invoked. The null checks throw at construction,
     * so activeApi can call them later without guarding.
     */
    public LowLatencyController(DefaultPlayer localPlayer, kotlin.jvm.functions.Function0<CastingPlayer> getRemotePlayer, kotlin.jvm.functions.Function0<Boolean> isDestroyed, kotlin.jvm.functions.Function0<Boolean> isCasting) {
        Intrinsics.checkNotNullParameter(localPlayer, "localPlayer");
        Intrinsics.checkNotNullParameter(getRemotePlayer, "getRemotePlayer");
        Intrinsics.checkNotNullParameter(isDestroyed, "isDestroyed");
        Intrinsics.checkNotNullParameter(isCasting, "isCasting");
        this.localPlayer = localPlayer;
        this.remotePlayerProvider = getRemotePlayer;
        this.isDestroyedProvider = isDestroyed;
        this.isCastingProvider = isCasting;
    }

    // The remote player's API while casting, else the local one; null once destroyed or while
    // casting without a remote player.
    private LowLatencyApi activeApi() {
        // Destroyed is checked before casting, so a destroyed controller never reaches either
        // player, even while the casting flag still reads true.
        if (isDestroyedProvider.invoke().booleanValue()) {
            return null;
        }
        // While casting, a missing remote player yields null instead of falling back to the local
        // player, so requests are dropped rather than sent to the local player.
        if (isCastingProvider.invoke().booleanValue()) {
            CastingPlayer remotePlayer = remotePlayerProvider.invoke();
            return remotePlayer == null ? null : remotePlayer.getLowLatency();
        }
        return localPlayer.getLowLatency();
    }

    @Override
    public double getLatency() {
        LowLatencyApi api = activeApi();
        // Example: when destroyed, or casting with no remote player, this returns
        // LatencyProvider.DEFAULT_LATENCY instead of a value from either player.
        return api == null ? com.bitmovin.player.cast.latency.LatencyProvider.DEFAULT_LATENCY : api.getLatency();
    }

    @Override
    public double getTargetLatency() {
        LowLatencyApi api = activeApi();
        return api == null ? com.bitmovin.player.cast.latency.LatencyProvider.DEFAULT_TARGET_LATENCY : api.getTargetLatency();
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        LowLatencyApi api = activeApi();
        // With no active API the write is dropped silently; nothing is kept to apply to a player
        // later.
        if (api != null) {
            api.setTargetLatency(targetLatency);
        }
    }

    @Nullable
    @Override
    public LowLatencySynchronizationConfig getCatchupConfig() {
        LowLatencyApi api = activeApi();
        // Null here means either that no API is active or that the active API has no catchup
        // config; callers cannot tell the two apart.
        return api == null ? null : api.getCatchupConfig();
    }

    @Override
    public void setCatchupConfig(@NonNull LowLatencySynchronizationConfig catchupConfig) {
        LowLatencyApi api = activeApi();
        if (api != null) {
            api.setCatchupConfig(catchupConfig);
        }
    }

    @Nullable
    @Override
    public LowLatencySynchronizationConfig getFallbackConfig() {
        LowLatencyApi api = activeApi();
        return api == null ? null : api.getFallbackConfig();
    }

    @Override
    public void setFallbackConfig(@NonNull LowLatencySynchronizationConfig fallbackConfig) {
        LowLatencyApi api = activeApi();
        if (api != null) {
            api.setFallbackConfig(fallbackConfig);
        }
    }
}
