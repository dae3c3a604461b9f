package com.peltevan.common.library.storge.local.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Holds the directory the database files live in: a folder named after the package on external
 * storage when that may be used and is writable, otherwise the app's own database directory.
 */
public class SQPathRootConfig {
    private static String rootPath;

    public static void initRootPath(boolean useExternalStorage, Context context) {
        File dir = null;
        if (useExternalStorage && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + "database");
            if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = context.getDatabasePath(SQLiteDBConfig.DEFAULT_DB_NAME).getParentFile();
            dir.mkdirs();
        }
        rootPath = dir.getAbsolutePath();
    }

    static String getRootPath(Context context) {
        if (rootPath == null) {
            initRootPath(false, context);
        }
        return rootPath;
    }
}
