package com.peltevan.common.library.storge.local.database;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives one SQLiteDB per database file, so repeated init calls share the open database.
 */
public class SQLiteDBFactory {
    private static final Map<String, SQLiteDB> dbs = new HashMap<>();

    public static synchronized SQLiteDB createSQLiteDB(SQLiteDBConfig config) {
        File file = new File(SQPathRootConfig.getRootPath(config.getContext()), config.getDbName());
        String path = file.getAbsolutePath();
        SQLiteDB db = dbs.get(path);
        // A file removed from disk since it was opened is opened (and created) again.
        if (db == null || !file.exists()) {
            db = new SQLiteDB(config, file);
            dbs.put(path, db);
        }
        return db;
    }
}
