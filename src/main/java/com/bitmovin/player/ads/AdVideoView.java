/*
 * Shows an ad player's video on its own surface inside a host view group. The constructor builds
 * an aspect-ratio frame that holds a SurfaceView, hands that surface to the ad player, registers
 * callbacks and adds the frame to the given parent. The frame stays invisible until the ad player
 * renders a first frame, resumes or reports time; on finish or skip it is hidden again and the
 * surface is recreated. Video size changes keep the frame's aspect ratio in step. releaseAdPlayer
 * removes the listeners registered here, and moveViewTo moves the frame between parents.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class AdVideoView {
    /**
     * Kept in a field so the same instance can be removed in releaseAdPlayer.
     */
    private final AdEventListener adPlayerListener;
    private final AspectRatioFrameLayout aspectRatioLayout;
    private final SurfaceView surfaceView;
    private final VideoAdCallbackPlayer videoAdPlayer;

    public AdVideoView(Context context, VideoAdCallbackPlayer videoAdCallbackPlayer, ViewGroup viewGroup) {
        this.videoAdPlayer = videoAdCallbackPlayer;
        AspectRatioFrameLayout aspectRatioFrameLayout = new AspectRatioFrameLayout(context);
        // Opaque black background, with the frame sized to match its parent in both directions and
        // centered.
        aspectRatioFrameLayout.setBackgroundColor(-16777216);
        aspectRatioFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 17));
        this.aspectRatioLayout = aspectRatioFrameLayout;
        SurfaceView surfaceView = new SurfaceView(context);
        // The media-overlay Z order places this surface above a regular SurfaceView in the same
        // window, while it stays behind the window itself.
        surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView = surfaceView;
        // Only finish, skip, resume and time updates change visibility; the other callbacks keep
        // the interface defaults.
        this.adPlayerListener = new AdEventListener() {
            @Override
            public void onAdFinished() {
                AdVideoView.this.setSurfaceVisible(false);
            }

            @Override
            public void onAdLoaded(double d2) {
                AdEventListener.DefaultImpls.onAdLoaded(this, d2);
            }

            @Override
            public void onAdProgress(double d2, double d3) {
                AdEventListener.DefaultImpls.onAdProgress(this, d2, d3);
            }

            @Override
            public void onAdQuartile(AdQuartile adQuartile) {
                AdEventListener.DefaultImpls.onAdQuartile(this, adQuartile);
            }

            @Override
            public void onAdSourceLoaded(SourceConfig sourceConfig) {
                AdEventListener.DefaultImpls.onAdSourceLoaded(this, sourceConfig);
            }

            @Override
            public void onAdStarted() {
                AdEventListener.DefaultImpls.onAdStarted(this);
            }

            @Override
            public void onAdResumed(double d2) {
                AdVideoView.this.setSurfaceVisible(true);
            }

            @Override
            public void onAdSkipped() {
                AdVideoView.this.setSurfaceVisible(false);
            }

            @Override
            public void onAdTimeUpdated(double d2) {
                AdVideoView.this.setSurfaceVisible(true);
            }

            @Override
            public void onAdBreakFinished() {
                AdEventListener.DefaultImpls.onAdBreakFinished(this);
            }

            @Override
            public void onAdsDestroyed() {
                AdEventListener.DefaultImpls.onAdsDestroyed(this);
            }
        };
        // Starts hidden, so nothing, not even the black background, shows before the ad player has
        // a frame to render.
        aspectRatioFrameLayout.setVisibility(View.INVISIBLE);
        aspectRatioFrameLayout.addView(surfaceView);
        videoAdCallbackPlayer.setSurface(surfaceView.getHolder());
        videoAdCallbackPlayer.addVideoAdPlayerCallback(this.adPlayerListener);
        videoAdCallbackPlayer.on(Reflection.getOrCreateKotlinClass(PlayerEvent.RenderFirstFrame.class), new RenderFirstFrameRef(this));
        videoAdCallbackPlayer.on(Reflection.getOrCreateKotlinClass(PlayerEvent.VideoSizeChanged.class), new VideoSizeChangedRef(this));
        // Mask 1 leaves the first argument null, so the frame is only added to viewGroup and
        // removed from nothing.
        moveViewTo$default(this, null, viewGroup, 1, null);
    }

    private final void onAdPlayerRenderFirstFrame(PlayerEvent.RenderFirstFrame renderFirstFrame) {
        setSurfaceVisible(true);
    }

    private final void onAdPlayerVideoSizeChanged(PlayerEvent.VideoSizeChanged videoSizeChanged) {
        this.aspectRatioLayout.setAspectRatio(videoSizeChanged.getAspectRatio());
    }

    /**
     * Replaces each parameter with null when its bit is set in the mask: bit 1 for the first
     * group, bit 2 for the second. The last argument is unused.
     */
    public static void moveViewTo$default(AdVideoView adVideoView, ViewGroup viewGroup, ViewGroup viewGroup2, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            viewGroup = null;
        }
        if ((i2 & 2) != 0) {
            viewGroup2 = null;
        }
        adVideoView.moveViewTo(viewGroup, viewGroup2);
    }

    private final void setSurfaceVisible(boolean visible) {
        // View.post runs the change on the frame's UI thread, so callbacks on any thread may call
        // this, and changes apply in the order they were posted.
        this.aspectRatioLayout.post(() -> updateSurfaceVisibility(visible, this));
    }

    private static final void updateSurfaceVisibility(boolean visible, AdVideoView adVideoView) {
        if (visible) {
            adVideoView.aspectRatioLayout.setVisibility(View.VISIBLE);
        } else {
            // Hiding also calls recreate on the surface view; showing does not.
            adVideoView.aspectRatioLayout.setVisibility(View.INVISIBLE);
            SurfaceViewExtensionsKt.recreate(adVideoView.surfaceView);
        }
    }

    /**
     * Unregisters with new reference objects, which match the registered ones through the equality
     * noted below. The frame stays attached to its parent; moveViewTo detaches it.
     */
    public final void releaseAdPlayer() {
        VideoAdCallbackPlayer videoAdCallbackPlayer = this.videoAdPlayer;
        videoAdCallbackPlayer.removeVideoAdPlayerCallback(this.adPlayerListener);
        videoAdCallbackPlayer.off(new RenderFirstFrameRef(this));
        videoAdCallbackPlayer.off(new VideoSizeChangedRef(this));
    }

    /**
     * Either parent may be null to skip that step. Android throws when adding a view that already
     * has a parent, so pass the current parent as the first argument when moving the frame.
     */
    public final void moveViewTo(ViewGroup viewGroup, ViewGroup viewGroup2) {
        if (viewGroup != null) {
            viewGroup.removeView(this.aspectRatioLayout);
        }
        if (viewGroup2 != null) {
            viewGroup2.addView(this.aspectRatioLayout);
        }
    }

    // Function references compare equal by receiver and name, so a new instance can unregister the listener
    private static final class RenderFirstFrameRef extends FunctionReferenceImpl
            implements Function1<PlayerEvent.RenderFirstFrame, Unit> {
        RenderFirstFrameRef(AdVideoView adVideoView) {
            super(1, adVideoView, AdVideoView.class, "onAdPlayerRenderFirstFrame",
                    "onAdPlayerRenderFirstFrame(Lcom/bitmovin/player/api/event/PlayerEvent$RenderFirstFrame;)V", 0);
        }

        @Override
        public Unit invoke(PlayerEvent.RenderFirstFrame renderFirstFrame) {
            ((AdVideoView) receiver).onAdPlayerRenderFirstFrame(renderFirstFrame);
            return Unit.INSTANCE;
        }
    }

    private static final class VideoSizeChangedRef extends FunctionReferenceImpl
            implements Function1<PlayerEvent.VideoSizeChanged, Unit> {
        VideoSizeChangedRef(AdVideoView adVideoView) {
            super(1, adVideoView, AdVideoView.class, "onAdPlayerVideoSizeChanged",
                    "onAdPlayerVideoSizeChanged(Lcom/bitmovin/player/api/event/PlayerEvent$VideoSizeChanged;)V", 0);
        }

        @Override
        public Unit invoke(PlayerEvent.VideoSizeChanged videoSizeChanged) {
            ((AdVideoView) receiver).onAdPlayerVideoSizeChanged(videoSizeChanged);
            return Unit.INSTANCE;
        }
    }
}
