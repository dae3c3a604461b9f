/*
 * Holds one shared instance that, once init is called, stores the Application for the global
 * context, sets up screen adaptation and registers an activity lifecycle listener. When an
 * activity is created, the listener checks whether it is the app's launch activity and, if so,
 * initializes KLog. The launch activity name is resolved once, from preferences or else the
 * package manager, and then kept in a field and in preferences.
 */
package com.peltevan.common.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.peltevan.common.library.adaptation.AutoAdaptionManager;
import com.peltevan.common.library.cache.ACache;
import com.peltevan.common.library.cache.AppSharePreferenceMgr;
import com.peltevan.common.library.klog.KLog;

import java.util.Iterator;

public class AppUtils {

    /**
     * Volatile so that the double-checked locking in getInstance never returns an instance that
     * another thread has only partly built.
     */
    private static volatile AppUtils mInstance;

    private AutoAdaptionManager mAutoAdaptionManager;
    private static final String LAUNCH_ACTIVITY_NAME = "LAUNCH_ACTIVITY_NAME";
    /**
     * "-1" marks the name as unresolved; both the lookups and isLaunchPage test against it.
     */
    private String launchActivityName = "-1";
    private boolean isDebug;

    private AppUtils() {
    }

    /**
     * Each call replaces the stored Application and the debug flag, but designWidth and
     * designHeight take effect only on the first call, which creates the manager.
     */
    public void init(Application application, boolean isDebug, int designWidth, int designHeight) {
        ACache.setApplication(application);
        this.isDebug = isDebug;
        // The lifecycle listener is registered by the first call only, as the manager is created.
        if (mAutoAdaptionManager == null) initLog(application);
        if (mAutoAdaptionManager == null) {
            mAutoAdaptionManager = new AutoAdaptionManager();
            mAutoAdaptionManager.onApplicationCreate(application, designWidth, designHeight);
        }
    }

    private void initLog(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Logging is initialized only when the launch activity is created, so a restart of
                // that activity initializes it again.
                if (! isLaunchPage(activity)) return;

                initLog(activity);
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

    private boolean isLaunchPage(Activity activity) {
        initLaunchActivityName(activity);
        // Matching uses a substring, so a class named "com.x.MainActivityTwo" also matches a
        // launch name of "com.x.MainActivity".
        return ! launchActivityName.equals("-1")
                && activity.getClass().getName().contains(launchActivityName);
    }

    /**
     * Resolves the launch activity name, from preferences or the package manager, and caches it.
     * @param activity activity
     */
    private void initLaunchActivityName(Activity activity) {
        if (! "-1".equals(launchActivityName)) return;

        launchActivityName = AppSharePreferenceMgr.get(activity, LAUNCH_ACTIVITY_NAME, "-1");
        if (! "-1".equals(launchActivityName)) return;

        launchActivityName = getLauncherActivityNameByPackageName(activity, activity.getPackageName());
        // A "-1" result is saved as well, so the next call finds "-1" in preferences and queries
        // the package manager again.
        AppSharePreferenceMgr.put(activity, LAUNCH_ACTIVITY_NAME, launchActivityName);
    }

    private static String getLauncherActivityNameByPackageName(Context mContext, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // The query is limited to this package's MAIN/LAUNCHER activities, and the first match is
        // taken. With none, the name stays unresolved ("-1").
        Iterator<ResolveInfo> iterator = mContext.getPackageManager().queryIntentActivities(intent, 0).iterator();
        ResolveInfo info = iterator.hasNext() ? iterator.next() : null;
        return info != null ? info.activityInfo.name : "-1";
    }

    private void initLog(Activity activity) {
        // isDebug is read when the activity is created, so a later init call with a different flag
        // affects the next launch.
        KLog.init(isDebug, "PelteVan", activity);
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        // Requires init to have run first, since the Application comes from ACache.
        if (ACache.getApplication() == null)
            throw new NullPointerException("u should init first");
        return ACache.getApplication().getApplicationContext();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public static AppUtils getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (AppUtils.class) {
                if (null == mInstance) {
                    mInstance = new AppUtils();
                }
            }
        }
        return mInstance;
    }
}
