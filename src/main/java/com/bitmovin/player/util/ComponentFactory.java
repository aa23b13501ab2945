/*
 * Creates the Android, ExoPlayer, Cast, coroutine, UI and player objects that other components
 * need, so callers get them through one instance instead of calling constructors themselves. Most
 * methods pass their arguments straight to a constructor or a static helper.
 * createPlaylistRemoteControl and createOfflineManager also hand this same factory to the objects
 * they build. The class has no fields of its own, and getCastContext returns the Cast framework's
 * shared instance instead of creating one.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.bitmovin.player.PlayerFactory2;
import com.bitmovin.player.PlayerView;
import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.ads.AdVideoView;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.casting.CastMediaQueueBuilder;
import com.bitmovin.player.casting.CastMessageChannel;
import com.bitmovin.player.casting.MediaQueueWrapper;
import com.bitmovin.player.offline.OffThreadDownloadHelper;
import com.bitmovin.player.ui.WebPlayerUi;
import com.bitmovin.player.vr.VrSurfaceContainer;

import kotlinx.coroutines.MainCoroutineDispatcher;

public final class ComponentFactory {
    public final Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public final Handler createMainHandler() {
        // The handler is bound to the main looper, so any work posted to it runs on the main
        // thread.
        return new Handler(Looper.getMainLooper());
    }

    public final HandlerThread createHandlerThread(String str) {
        // The thread is returned unstarted; the caller must call start() before its looper exists.
        return new HandlerThread(str);
    }

    public final SimpleExoPlayer.Builder createExoPlayerBuilder(Context context, RenderersFactory renderersFactory) {
        return new SimpleExoPlayer.Builder(context, renderersFactory);
    }

    public final CastMessageChannel createCastMediaQueue(com.google.android.gms.cast.framework.media.MediaQueue mediaQueue, CoroutineScopeProvider coroutineScopeProvider) {
        return new MediaQueueWrapper(mediaQueue, coroutineScopeProvider);
    }

    public final com.bitmovin.player.casting.CastSourceConfig createSourceRemoteControl(SourceConfig sourceConfig, RemoteControlConfig remoteControlConfig) {
        return new com.bitmovin.player.casting.CastSourceConfig(sourceConfig, remoteControlConfig);
    }

    public final CastMediaQueueBuilder createPlaylistRemoteControl(PlaylistConfig playlistConfig, RemoteControlConfig remoteControlConfig) {
        // The builder receives this factory, which it can use to create further components.
        return new CastMediaQueueBuilder(playlistConfig, remoteControlConfig, this);
    }

    public final VideoAdCallbackPlayer createPlayer(Context context) {
        // The ad player always gets a new default PlayerConfig; no caller configuration reaches
        // it.
        return PlayerFactory2.createPlayer(context, new PlayerConfig());
    }

    public final AdVideoView createVideoAdView(Context context, VideoAdCallbackPlayer videoAdCallbackPlayer, ViewGroup viewGroup) {
        return new AdVideoView(context, videoAdCallbackPlayer, viewGroup);
    }

    public final WebPlayerUi createPlayerUi(PlayerView playerView) {
        return new WebPlayerUi(playerView);
    }

    public final VrSurfaceContainer createPlayerEventBridge(Context context, Player player) {
        return new VrSurfaceContainer(context, player);
    }

    /**
     * This is a Kotlin default-argument bridge. When bit value 2 is set in the mask, the name is
     * replaced by null before delegating, and the final Object parameter is never read.
     */
    public static MainCoroutineDispatcher createHandlerScope$default(ComponentFactory componentFactory, Looper looper, String str, int i, Object obj) {
        if ((i & 2) != 0) {
            str = null;
        }
        return componentFactory.createHandlerScope(looper, str);
    }

    public final MainCoroutineDispatcher createHandlerScope(Looper looper, String str) {
        // Wraps a new Handler on the given looper as a coroutine dispatcher, named by str when it
        // is non-null.
        return kotlinx.coroutines.android.HandlerDispatcherKt.from(new Handler(looper), str);
    }

    public final WebView createWebView(Context context) {
        return new WebView(context);
    }

    public final OffThreadDownloadHelper createOfflineManager() {
        // The offline helper receives this factory and a wall-clock time source.
        return new OffThreadDownloadHelper(this, new SystemTimeProvider());
    }

    public final com.google.android.gms.cast.framework.CastContext getCastContext(Context context) {
        // getSharedInstance returns the process-wide CastContext, creating it on the first call.
        // The Cast framework expects this call on the main thread.
        com.google.android.gms.cast.framework.CastContext castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
        return castContext;
    }
}
