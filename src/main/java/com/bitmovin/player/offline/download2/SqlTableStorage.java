package com.bitmovin.player.offline.download2;

import android.database.DatabaseUtils;

import com.google.android.exoplayer2.offline.DefaultDownloadIndex;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

/**
 * The superclass constructor receives the raw name; the escaped form replaces it only afterwards.
 */
public final class SqlTableStorage extends DefaultDownloadIndex {
    public SqlTableStorage(com.google.android.exoplayer2.database.DatabaseProvider databaseProvider, String tableName) {
        super(databaseProvider, tableName);
        Intrinsics.checkNotNullParameter(databaseProvider, "databaseProvider");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        // Quote the table name so it can be used safely inside SQL statements.
        setTableName(DatabaseUtils.sqlEscapeString(tableName));
    }

    /**
     * DefaultDownloadIndex 2.14.2 keeps its table name in a final field, derived from the name
     * argument with a fixed prefix; the quoted name is put in its place.
     */
    private void setTableName(String quotedTableName) {
        try {
            Field field = DefaultDownloadIndex.class.getDeclaredField("tableName");
            field.setAccessible(true);
            field.set(this, quotedTableName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot set the download table name", e);
        }
    }
}
