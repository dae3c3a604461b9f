/*
 * onApplicationCreate saves the starting density and scaledDensity, adapts the application's
 * metrics at once, then adapts each activity's metrics as it is created. adapt overwrites the
 * DisplayMetrics object in place. The two saved fields are shared between the callbacks, and their
 * ratio carries the user's font scale into every adapted scaledDensity.
 */
package com.peltevan.common.library.adaptation;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: sets the display density of the application and of each created activity so
 * that the screen width measures the design size in dp: the smaller of designWidth and
 * designHeight in portrait, the larger in landscape.
 */
public class AutoAdaptionManager {
    private float appDensity;
    private float appScaledDensity;

    public AutoAdaptionManager() {
    }

    public void onApplicationCreate(final Application application, final int designWidth, final int designHeight) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Saved before adapt changes this same metrics object, so appDensity keeps the device's
        // own value.
        appDensity = appMetrics.density;
        appScaledDensity = appMetrics.scaledDensity;
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A new font size changes the ratio between scaledDensity and density.
                if (newConfig != null && newConfig.fontScale > 0) {
                    // Later adapt calls use the refreshed value in the font ratio.
                    appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
        adapt(appMetrics, designWidth, designHeight);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activity metrics are adapted on each creation, so an activity re-created after
                // rotation gets the width rule of its new orientation.
                adapt(activity.getResources().getDisplayMetrics(), designWidth, designHeight);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void adapt(DisplayMetrics metrics, int designWidth, int designHeight) {
        // A square screen counts as portrait.
        boolean portrait = metrics.widthPixels <= metrics.heightPixels;
        int design = portrait ? Math.min(designWidth, designHeight) : Math.max(designWidth, designHeight);
        // A zero or negative design size leaves the metrics as they were instead of dividing by
        // zero.
        if (design <= 0) {
            return;
        }
        // Example: 1080 pixels wide in portrait with design 360x640 gives density 1080/360 = 3.0
        // and densityDpi 160*3.0 = 480; with a saved font ratio of 1.15, scaledDensity is 3.45.
        float density = metrics.widthPixels / (float) design;
        metrics.density = density;
        metrics.scaledDensity = density * (appScaledDensity / appDensity);
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
