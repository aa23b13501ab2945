package com.bitmovin.player.media.database;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;

/**
 * Database that holds the offline download indexes, one table per offline content. It is the
 * ExoPlayer internal database of the application, opened through the application context.
 */
public final class DatabaseProvider extends ExoDatabaseProvider {
    public DatabaseProvider(Context context) {
        super(context.getApplicationContext());
    }
}
