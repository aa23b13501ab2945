/*
 * Switches an Activity into or out of fullscreen on request by changing the requested orientation
 * and the window's system UI visibility flags. Both requests go through applyFullscreen, which
 * records the state that isFullscreen reports. It then applies orientation, system UI and a post
 * on the player view's parent. The lifecycle callbacks do nothing.
 */
package com.bitmovin.player.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.ui.FullscreenHandler;

public class DefaultFullscreenHandler implements FullscreenHandler
{
    private PlayerView playerView;
    private Activity activity;
    private View decorView;
    /**
     * Always true, since the constructor sets it and nothing changes it; passed to FullscreenUtil
     * to choose the flags.
     */
    private boolean hideNavigation;
    private boolean fullscreen;
    private boolean immersive;
    
    public DefaultFullscreenHandler(final Activity activity, final PlayerView playerView) {
        this(activity, playerView, true);
    }
    
    public DefaultFullscreenHandler(final Activity activity, final PlayerView playerView, final boolean immersive) {
        this.hideNavigation = true;
        this.activity = activity;
        this.playerView = playerView;
        this.immersive = immersive;
        // Captured once at construction and reused for every visibility change.
        this.decorView = activity.getWindow().getDecorView();
    }
    
    private void postLayoutRefresh(final boolean fullscreen) {
        if (this.playerView.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup)this.playerView.getParent()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    private void applyOrientation(final boolean fullscreen) {
        // Entering fullscreen requests one value when the display rotation is 3 and another for
        // every other rotation; leaving always requests a single fixed value.
        final int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        if (fullscreen) {
            if (rotation != 3) {
                this.activity.setRequestedOrientation(0);
            }
            else {
                this.activity.setRequestedOrientation(8);
            }
        }
        else {
            this.activity.setRequestedOrientation(1);
        }
    }
    
    private void applySystemUiVisibility(final boolean fullscreen) {
        // Posted to the decor view, so the flags are set on a later pass of its message queue,
        // after the orientation request made just before.
        this.decorView.post(new Runnable() {
            @Override
            public void run() {
                DefaultFullscreenHandler.this.decorView.setSystemUiVisibility(FullscreenUtil.getSystemUiVisibilityFlags(fullscreen, DefaultFullscreenHandler.this.hideNavigation));
            }
        });
    }
    
    private void applyFullscreen(final boolean fullscreen) {
        // The state is recorded before any side effect, so isFullscreen reports the new value
        // while the posted work is still pending.
        this.fullscreen = fullscreen;
        this.applyOrientation(fullscreen);
        this.applySystemUiVisibility(fullscreen);
        this.postLayoutRefresh(fullscreen);
    }
    
    @Override
    public boolean isFullscreen() {
        return this.fullscreen;
    }
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onFullscreenExitRequested() {
        this.applyFullscreen(false);
    }
    
    @Override
    public void onFullscreenRequested() {
        this.applyFullscreen(true);
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onResume() {
    }
}
