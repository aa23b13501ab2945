/*
 * Routes VR calls either to a local player or to a remote casting player, and the target is chosen
 * again on each call. Reads go through activeApi, which picks one target. Writes go through one of
 * two dispatch helpers, and both apply a single-argument action object to the remote VR API first
 * and the local one second. Destruction status, casting status and the remote player are all
 * fetched through function providers on every call, so routing follows the current state rather
 * than a snapshot taken at construction. Once destroyed, reads return fallback values and writes
 * do nothing.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.DefaultPlayer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DelegatingVrApi implements VrApi {
    /**
     * Invoked on every routing decision; true sends reads and active-only writes to the remote
     * player.
     */
    private final kotlin.jvm.functions.Function0<Boolean> isCastingProvider;
    /**
     * Checked first in every routing helper; true stops all delegation.
     */
    private final kotlin.jvm.functions.Function0<Boolean> isDestroyedProvider;
    private final DefaultPlayer localPlayer;
    /**
     * May yield null, in which case the remote side is skipped; it is invoked afresh on each call,
     * never cached.
     */
    private final kotlin.jvm.functions.Function0<CastingPlayer> remotePlayerProvider;

    public DelegatingVrApi(DefaultPlayer localPlayer, kotlin.jvm.functions.Function0<CastingPlayer> getRemotePlayer, kotlin.jvm.functions.Function0<Boolean> isDestroyed, kotlin.jvm.functions.Function0<Boolean> isCasting) {
        // All four arguments are rejected if null, so the helpers can invoke the providers
        // directly.
        Intrinsics.checkNotNullParameter(localPlayer, "localPlayer");
        Intrinsics.checkNotNullParameter(getRemotePlayer, "getRemotePlayer");
        Intrinsics.checkNotNullParameter(isDestroyed, "isDestroyed");
        Intrinsics.checkNotNullParameter(isCasting, "isCasting");
        this.localPlayer = localPlayer;
        this.remotePlayerProvider = getRemotePlayer;
        this.isDestroyedProvider = isDestroyed;
        this.isCastingProvider = isCasting;
    }

    // The remote player's VR API while casting, else the local one; null once destroyed.
    private final VrApi activeApi() {
        // Destruction takes precedence over casting: a destroyed instance returns null even while
        // casting is reported.
        if (this.isDestroyedProvider.invoke().booleanValue()) {
            return null;
        }
        if (this.isCastingProvider.invoke().booleanValue()) {
            CastingPlayer remotePlayer = this.remotePlayerProvider.invoke();
            // Casting with no remote player yields null rather than the local API, so getters fall
            // back; for example isStereo returns false even if the local player is in stereo.
            if (remotePlayer == null) {
                return null;
            }
            return remotePlayer.getVr();
        }
        return this.localPlayer.getVr();
    }

    // Applies the action to the remote player's VR API only while casting, then always to the local one.
    private final void dispatchToActiveApis(kotlin.jvm.functions.Function1<? super VrApi, Unit> action) {
        if (this.isDestroyedProvider.invoke().booleanValue()) {
            return;
        }
        // The remote player is fetched before casting is checked, but its API receives the action
        // only when casting is true; for example, with a remote present and casting false, only
        // the local API changes.
        CastingPlayer remotePlayer = this.remotePlayerProvider.invoke();
        VrApi vr = remotePlayer == null ? null : remotePlayer.getVr();
        if (vr != null) {
            if (!this.isCastingProvider.invoke().booleanValue()) {
                vr = null;
            }
            if (vr != null) {
                action.invoke(vr);
            }
        }
        // Reached whenever not destroyed, so the local player gets the change even while casting.
        action.invoke(this.localPlayer.getVr());
    }

    // Applies the action to the remote player's VR API if there is one, then to the local one.
    private final void dispatchToAllApis(kotlin.jvm.functions.Function1<? super VrApi, Unit> action) {
        if (this.isDestroyedProvider.invoke().booleanValue()) {
            return;
        }
        CastingPlayer remotePlayer = this.remotePlayerProvider.invoke();
        VrApi vr = remotePlayer == null ? null : remotePlayer.getVr();
        // No casting check here, unlike dispatchToActiveApis: any present remote player receives
        // the setting whether or not casting is active.
        if (vr != null) {
            action.invoke(vr);
        }
        action.invoke(this.localPlayer.getVr());
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        VrApi activeApi = activeApi();
        if (activeApi == null) {
            return null;
        }
        return activeApi.getGyroscopicOrientationProvider();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        VrApi activeApi = activeApi();
        if (activeApi == null) {
            return null;
        }
        return activeApi.getTouchOrientationProvider();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        VrApi activeApi = activeApi();
        if (activeApi == null) {
            return null;
        }
        return activeApi.getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        VrApi activeApi = activeApi();
        // NEGATIVE_INFINITY is returned when activeApi gives null, which separates that case from
        // any finite interval.
        return activeApi == null ? Double.NEGATIVE_INFINITY : activeApi.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        VrApi activeApi = activeApi();
        // Same fallback as the interval getter when no API is active.
        return activeApi == null ? Double.NEGATIVE_INFINITY : activeApi.getViewingDirectionChangeThreshold();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        VrApi activeApi = activeApi();
        // With no active API this returns false, so an unavailable gyroscope and a disabled one
        // look the same to callers.
        return activeApi == null ? false : activeApi.isGyroscopeEnabled();
    }

    @Override
    public boolean isStereo() {
        VrApi activeApi = activeApi();
        return activeApi == null ? false : activeApi.isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        VrApi activeApi = activeApi();
        return activeApi == null ? false : activeApi.isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        // Goes to the remote API only while casting, plus the local API.
        dispatchToActiveApis(new com.bitmovin.player.vr.MoveViewingDirectionAction(direction));
    }

    @Override
    public void setGyroscopeEnabled(boolean enabled) {
        // Sent to every present API so the remote player holds the same setting in both casting
        // states.
        dispatchToAllApis(new com.bitmovin.player.vr.SetGyroscopeEnabledAction(enabled));
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        dispatchToAllApis(new com.bitmovin.player.vr.SetGyroscopicOrientationProviderAction(orientationProvider));
    }

    @Override
    public void setStereo(boolean stereo) {
        // Stereo mode reaches the remote player only while casting.
        dispatchToActiveApis(new com.bitmovin.player.vr.SetStereoAction(stereo));
    }

    @Override
    public void setTouchControlEnabled(boolean enabled) {
        dispatchToAllApis(new com.bitmovin.player.vr.SetTouchControlEnabledAction(enabled));
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        dispatchToAllApis(new com.bitmovin.player.vr.SetTouchOrientationProviderAction(orientationProvider));
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        // The direction is applied like moveViewingDirection: remote only while casting, then
        // local.
        dispatchToActiveApis(new com.bitmovin.player.vr.SetViewingDirectionAction(viewingDirection));
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        dispatchToAllApis(new com.bitmovin.player.vr.SetViewingDirectionChangeEventIntervalAction(interval));
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        dispatchToAllApis(new com.bitmovin.player.vr.SetViewingDirectionChangeThresholdAction(threshold));
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        // The renderer, possibly null, is passed unchecked to every present API.
        dispatchToAllApis(new com.bitmovin.player.vr.SetVrRendererAction(vrRenderer));
    }
}
