/*
 * Wires app and page lifecycle tracking into the Application. onApplicationOnCreate registers the
 * activity lifecycle hooks, starts app-use timing and installs one listener for every activity. On
 * each resume, the listener attaches one click-logging tool per activity class name and asks
 * InitPrepareManager to handle storage permission. On destroy, it drops that class's tool. Stopped
 * activities are forwarded to the app-life tool, whose reported use time is only logged.
 */
package com.peltevan.developtools.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peltevan.developtools.statistics.statisticstools.ActivityLifeListenerTool;
import com.peltevan.developtools.statistics.statisticstools.AppLifeListenerTool;
import com.peltevan.developtools.statistics.statisticstools.ViewClickListenerTool;

import java.util.HashMap;
import java.util.Map;

public class AppLifeStatistics {
    //按页面类名记录的点击监听工具
    private Map<String, ViewClickListenerTool> viewClickListenerToolHashMap = new HashMap<>();

    private HashMap<String, Long> activityTimes = new HashMap<>();

    //记录应用各页面的生命周期
    private ActivityLifeListenerTool mActivityLifeListenerTool = new ActivityLifeListenerTool();

    //记录应用生命周期
    private AppLifeListenerTool mAppLifeListenerTool = new AppLifeListenerTool();

    public void onApplicationOnCreate(Application application) {
        mActivityLifeListenerTool.registActivityLifeListener(application);
        initAppLifeListener(application);
        initActivityLifeListener();
    }

    public void onApplicationTerminate(Application application) {
        mActivityLifeListenerTool.onTerminate(application);
    }

    private void initAppLifeListener(Application application) {
        mAppLifeListenerTool.onAppOpen(application, new AppLifeListenerTool.LastUseTimeListener() {
            @Override
            public void onUseTimeCount(long useTime) {
                Log.i("morstatistics", "appLife:" + useTime);
            }
        });
    }


    private void initActivityLifeListener() {
        mActivityLifeListenerTool.setListenerMode(ActivityLifeListenerTool.MODE_ALL_ACTIVITY);
        mActivityLifeListenerTool.addActivityListener(new ActivityLifeListenerTool.ActivityLifeListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(final Activity activity) {
                Log.i("AppLifeStatistics", "activity.getTitle():" + activity.getTitle());
                // A class that already has a tool is skipped, so resuming the same page again does
                // not install a second proxy click listener.
                if (viewClickListenerToolHashMap.get(activity.getClass().getName()) != null)
                    return;
                ViewClickListenerTool viewClickListenerTool = new ViewClickListenerTool();
                viewClickListenerTool.initClickListener(activity, new ViewClickListenerTool.IProxyClickListener() {
                    @Override
                    public boolean onProxyClick(ViewClickListenerTool.IProxyClickListener.WrapClickListener wrapClickListener, View view) {
                        Log.i("morstatistics", activity.getClass().getName() + ",onClickView:" + view.getClass().getName() + ",tag:" + view.getTag());
                        return false;
                    }
                });
                viewClickListenerToolHashMap.put(activity.getClass().getName(), viewClickListenerTool);
                // This is reached only on the first resume of each class; InitPrepareManager
                // ignores every page except the launcher activity.
                InitPrepareManager.getInstance().onAppStartNecessaryPermission(activity);
            }

            @Override
            public void onActivityPaused(final Activity activity) {

            }

            @Override
            public void onActivityStopped(final Activity activity) {
                mAppLifeListenerTool.onActivityStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying any instance of a class removes the shared entry, so the next resume
                // of that class installs a fresh tool.
                if (viewClickListenerToolHashMap.get(activity.getClass().getName()) == null)
                    return;
                viewClickListenerToolHashMap.remove(activity.getClass().getName());
            }

        });
    }

}
