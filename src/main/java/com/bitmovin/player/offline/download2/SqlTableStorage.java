package com.bitmovin.player.offline.download2;

import android.database.DatabaseUtils;

import c.b.b.b.z1.p;

import e.y.d.m;

/**
 * The superclass constructor receives the raw name; the escaped form replaces it only afterwards.
 */
public final class SqlTableStorage extends p {
    public SqlTableStorage(c.b.b.b.s1.b_2 databaseProvider, String tableName) {
        super(databaseProvider, tableName);
        m.e(databaseProvider, "databaseProvider");
        m.e(tableName, "tableName");
        // Quote the table name so it can be used safely inside SQL statements.
        this.tableName = DatabaseUtils.sqlEscapeString(tableName);
    }
}
