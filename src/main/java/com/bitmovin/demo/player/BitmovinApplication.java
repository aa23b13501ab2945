/*
 * Application start-up: initializes the player's cast manager and installs a process-wide Picasso
 * instance that downloads images through OkHttp.
 */
package com.bitmovin.demo.player;

import androidx.multidex.MultiDexApplication;

import com.bitmovin.player.casting.BitmovinCastManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

public final class BitmovinApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        BitmovinCastManager.initialize();

        final Picasso.Builder picassoBuilder = new Picasso.Builder(this);
        // Long.MAX_VALUE is the disk cache size, so the cache has no practical upper bound.
        picassoBuilder.downloader(new OkHttp3Downloader(this, Long.MAX_VALUE));
        Picasso.setSingletonInstance(picassoBuilder.build());
    }
}
