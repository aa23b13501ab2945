package com.bitmovin.player.offline.download2;

import android.database.DatabaseUtils;

import com.google.android.exoplayer2.offline.DefaultDownloadIndex;

import kotlin.jvm.internal.Intrinsics;

/**
 * The superclass constructor receives the raw name; the escaped form replaces it only afterwards.
 */
public final class SqlTableStorage extends DefaultDownloadIndex {
    public SqlTableStorage(com.google.android.exoplayer2.database.DatabaseProvider databaseProvider, String tableName) {
        super(databaseProvider, tableName);
        Intrinsics.checkNotNullParameter(databaseProvider, "databaseProvider");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        // Quote the table name so it can be used safely inside SQL statements.
        this.tableName = DatabaseUtils.sqlEscapeString(tableName);
    }
}
