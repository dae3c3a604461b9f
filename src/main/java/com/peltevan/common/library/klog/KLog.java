package com.peltevan.common.library.klog;

import android.content.Context;
import android.util.Log;

/**
 * Log settings of the library: whether logs are shown and under which tag.
 */
public class KLog {
    private static boolean showLog;
    private static String tag = "KLog";

    public static void init(boolean isShowLog, String globalTag, Context context) {
        showLog = isShowLog;
        if (globalTag != null) {
            tag = globalTag;
        }
        if (showLog) {
            Log.i(tag, "log on for " + context.getPackageName());
        }
    }
}
