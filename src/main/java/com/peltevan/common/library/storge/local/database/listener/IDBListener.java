package com.peltevan.common.library.storge.local.database.listener;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when the database file is first created and when its version goes up.
 */
public interface IDBListener {
    void onDbCreateHandler(SQLiteDatabase db);

    void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion);
}
