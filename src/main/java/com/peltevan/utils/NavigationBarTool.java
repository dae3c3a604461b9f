package com.peltevan.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

public class NavigationBarTool {

    /**
     * True on Android 4.0 (API 14) and later, where the navigation bar exists.
     */
    public static boolean isHighThanOrEqual4point0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }
        return resources.getDimensionPixelSize(resourceId);
    }
}
