package com.bitmovin.demo.player;

import b.q.b_2;

import com.bitmovin.player.casting.BitmovinCastManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.s;

/**
 * Application entry point; onCreate runs before any activity, so the setup below is in place for
 * every screen.
 */
public final class BitmovinApplication extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();

        BitmovinCastManager.initialize();

        final Picasso.Builder picassoBuilder = new Picasso.Builder(this);
        // setSingletonInstance throws if a Picasso singleton already exists, so this must come
        // before any Picasso.get().
        picassoBuilder.downloader(new s(this, Long.MAX_VALUE));
        Picasso.setSingletonInstance(picassoBuilder.build());
    }
}
