/*
 * Holds the settings of one database: the application context, file name, version and listener.
 * Name and version keep the package defaults because only the listener has a setter.
 * SQLiteDBFactory and SQPathRootConfig read the values through the package-private getters.
 */
package com.peltevan.common.library.storge.local.database;

import android.content.Context;

import com.peltevan.common.library.storge.local.database.listener.IDBListener;

/**
 * Settings of one database: its file name, version and listener. The file lives in the directory
 * SQPathRootConfig holds.
 */
public class SQLiteDBConfig {
    /**
     * SQPathRootConfig also uses this name to find the app's own database directory.
     */
    static final String DEFAULT_DB_NAME = "peltevan_statistics.db";
    static final int DEFAULT_DB_VERSION = 1;

    private Context context;
    private String dbName = DEFAULT_DB_NAME;
    private int dbVersion = DEFAULT_DB_VERSION;
    private IDBListener dbListener;

    public SQLiteDBConfig(Context context) {
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not kept alive.
        this.context = context.getApplicationContext();
    }

    public void setDbListener(IDBListener dbListener) {
        this.dbListener = dbListener;
    }

    Context getContext() {
        return context;
    }

    String getDbName() {
        return dbName;
    }

    int getDbVersion() {
        return dbVersion;
    }

    IDBListener getDbListener() {
        return dbListener;
    }
}
