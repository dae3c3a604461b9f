/*
 * Runs the statistics module's start-up from one shared instance. onApplicationCreate keeps the
 * application context, registers a crash listener, starts lifecycle tracking and binds Statistics
 * to the main looper. When the launcher activity resumes, it checks write-storage permission,
 * picks the storage root from the outcome, then initialises and runs TasksManager. The launcher
 * activity's class name is looked up through the package manager and cached in shared preferences.
 * The permission prompt is shown only while a preference flag is unset, and asking sets that flag.
 */
package com.peltevan.developtools.statistics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.peltevan.common.library.cache.AppSharePreferenceMgr;
import com.peltevan.common.library.crash.CrashHandler;
import com.peltevan.common.library.permission.PermissionCallback;
import com.peltevan.common.library.permission.PermissionUtils;
import com.peltevan.common.library.storge.local.database.SQPathRootConfig;
import com.peltevan.developtools.statistics.task.TasksManager;

import java.util.List;

public class InitPrepareManager {

    private AppLifeStatistics mAppLifeStatistics;
    private Context mContext;

    public void onApplicationCreate(Application application, String productId) {
        // The context is set first, since initCrashListener and the later task start-up both read
        // mContext.
        mContext = application.getApplicationContext();
        initCrashListener();
        initStatisticsActivitiesAndAppLife(application);
        Statistics.getInstance().init(application);
    }

    /**
     * Needs onApplicationCreate first, otherwise mAppLifeStatistics is null.
     */
    public void onApplicationTerminate(Application application) {
        mAppLifeStatistics.onApplicationTerminate(application);
    }

    private void initStatisticsActivitiesAndAppLife(Application application) {
        mAppLifeStatistics = new AppLifeStatistics();
        mAppLifeStatistics.onApplicationOnCreate(application);
    }

    private void initCrashListener() {
        // A repeat call skips init when the crash handler is already initialised.
        if (!CrashHandler.getInstance().isInit()) CrashHandler.getInstance().init(mContext);
        CrashHandler.getInstance().addOnCrashListener(new CrashHandler.onCrashListener() {
            @Override
            public void onCrash(String crashReport) {
            }
        });
    }

    private static final String LAUNCH_ACTIVITY_NAME = "LAUNCH_ACTIVITY_NAME";
    /**
     * "-1" means the launcher name is not yet resolved; the lookups also return it when nothing is
     * found.
     */
    private String launchActivityName = "-1";

    public void onAppStartNecessaryPermission(Activity activity) {
        if (!isLaunchPage(activity))
            return;
        initPermission(activity);
    }

    private void initPermission(final Activity activity) {
        String[] manifestPermission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> tmpPermissionList = PermissionUtils.getInstance().getDeniedPermissions(activity, manifestPermission);
        // With no denied permission, the storage root is set with true and tasks start at once.
        if (tmpPermissionList.size() <= 0) {
            SQPathRootConfig.initRootPath(true, activity);
            TasksManager.getInstance().init(mContext);
            TasksManager.getInstance().execute();
        } else {
            // If the flag is set, the prompt was shown before, so this starts with the false root
            // instead of asking again.
            if (AppSharePreferenceMgr.get(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                SQPathRootConfig.initRootPath(false, activity);
                TasksManager.getInstance().init(mContext);
                TasksManager.getInstance().execute();
                return;
            }
            // The flag is recorded before requesting, so a later launch takes the branch above
            // even if this request is never answered.
            AppSharePreferenceMgr.put(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // Both callbacks run the same start-up and differ only in the flag passed to
            // initRootPath.
            PermissionUtils.getInstance().requestPermission(activity, true,
                    new PermissionCallback() {
                        @Override
                        public void onSuccess(List<String> allPermission) {
                            SQPathRootConfig.initRootPath(true, activity);
                            TasksManager.getInstance().init(mContext);
                            TasksManager.getInstance().execute();
                        }

                        @Override
                        public void onFail(List<String> deniedPermissions) {
                            SQPathRootConfig.initRootPath(false, activity);
                            TasksManager.getInstance().init(mContext);
                            TasksManager.getInstance().execute();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private boolean isLaunchPage(Activity activity) {
        initLaunchActivityName(activity);
        // This matches by substring: with a launcher name of com.x.Main, the class
        // com.x.MainDetail also matches, because its name contains that string.
        return
                !launchActivityName.equals("-1")
                        && activity.getClass().getName().contains(launchActivityName);
    }

    private void initLaunchActivityName(Activity activity) {
        // The in-memory value is a cache, and preferences are read only while it is still "-1".
        if (!"-1".equals(launchActivityName))
            return;
        launchActivityName = AppSharePreferenceMgr.get(activity, LAUNCH_ACTIVITY_NAME, "-1");
        if (!"-1".equals(launchActivityName))
            return;
        launchActivityName = getLauncherActivityNameByPackageName(activity, activity.getPackageName());
        // When no launcher entry resolves, "-1" is written back, so the package manager is queried
        // again on the next resume.
        AppSharePreferenceMgr.put(activity, LAUNCH_ACTIVITY_NAME, launchActivityName);
    }

    private static String getLauncherActivityNameByPackageName(Context cxt, String pkgName) {
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pkgName);
        List<ResolveInfo> resolveInfoList = cxt.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Takes the first launcher entry. With none, the name stays unresolved ("-1").
        ResolveInfo resolveinfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            return resolveinfo.activityInfo.name;
        }
        return "-1";
    }


    private static volatile InitPrepareManager mInstance;

    private InitPrepareManager() {
    }

    public static InitPrepareManager getInstance() {
        if (mInstance == null) {
            synchronized (InitPrepareManager.class) {
                if (mInstance == null) {
                    mInstance = new InitPrepareManager();
                }
            }
        }
        return mInstance;
    }
}
